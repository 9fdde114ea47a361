/*
 * Exposes that view model class name through Dagger's Preconditions, so a null never passes
 * through.
 */
package com.britezo.ovia.ui.fragment.doctorprovider;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class DoctorProviderViewModelNameProvider implements Factory {
  /**
   * Preconditions.checkNotNullFromProvides throws if the provided name is null.
   */
  public static String resolveViewModelClassName() {
    return Preconditions.checkNotNullFromProvides(DoctorProviderViewModelName.viewModelClassName());
  }
}
