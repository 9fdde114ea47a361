/*
 * Returns the fixed fully qualified class name of the doctor/provider view model.
 */
package com.britezo.ovia.ui.fragment.doctorprovider;

public abstract class DoctorProviderViewModelName {
  public static String viewModelClassName() {
    return "com.britezo.ovia.ui.fragment.doctorprovider.DoctorProviderViewModel";
  }
}
