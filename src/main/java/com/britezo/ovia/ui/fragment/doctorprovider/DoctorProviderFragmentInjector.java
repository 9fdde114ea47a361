/*
 * Injection entry point that receives a doctor/provider fragment to fill.
 */
package com.britezo.ovia.ui.fragment.doctorprovider;

public interface DoctorProviderFragmentInjector {
  void inject(BaseDoctorProviderFragment baseDoctorProviderFragment);
}
