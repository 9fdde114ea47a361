/*
 * A static setter that stores an OviaRestService in a SearchEmployerFragment's restService field
 * without a null check.
 */
package com.dordevan.healthplan;

import com.britezo.ovia.network.OviaRestService;

public abstract class SearchEmployerFragmentMembersInjector {
  public static void setRestService(SearchEmployerFragment instance, OviaRestService restService) {
    instance.restService = restService;
  }
}
