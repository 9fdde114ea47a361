package com.britezo.ovia.ui.fragment.doctorprovider;

import Q7.b_2;

import f8.a_2;

public abstract class DoctorProviderViewModelNameProvider implements a_2 {
  /**
   * Returns the class name passed through b_2.c and cast to String.
   */
  public static String resolveViewModelClassName() {
    return (String) b_2.c(DoctorProviderViewModelName.viewModelClassName());
  }
}
