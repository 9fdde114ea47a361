/*
 * Supplies the PregnancyByWeekViewModel class name from PregnancyByWeekViewModelName, passed
 * through Dagger's null check for provided values.
 */
package com.dordevan.pregnancybyweek.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class PregnancyByWeekViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // checkNotNullFromProvides throws a NullPointerException on a null name; otherwise it
      // returns the name unchanged.
      return Preconditions.checkNotNullFromProvides(PregnancyByWeekViewModelName.getViewModelClassName());
   }
}
