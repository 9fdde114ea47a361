/*
 * Static setters that assign the tracker and REST service fields on a doctor/provider fragment.
 */
package com.britezo.ovia.ui.fragment.doctorprovider;

import com.britezo.ovia.network.OviaRestService;

import analytics.Tracker;

public abstract class DoctorProviderFragmentMembersInjector {
  public static void injectTracker(BaseDoctorProviderFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectRestService(
      BaseDoctorProviderFragment instance, OviaRestService restService) {
    instance.restService = restService;
  }
}
