package com.britezo.ovia.ui.fragment.doctorprovider;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class DoctorProviderViewModelNameProvider implements Factory {
  /**
   * Returns the class name passed through b_2.c and cast to String.
   */
  public static String resolveViewModelClassName() {
    return (String) Preconditions.checkNotNullFromProvides(DoctorProviderViewModelName.viewModelClassName());
  }
}
