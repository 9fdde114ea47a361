package com.dordevan.pregnancybyweek.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class PregnancyByWeekViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // The result is cast back to String, so checkProvided must return a String here.
      return (String) Preconditions.checkNotNullFromProvides(PregnancyByWeekViewModelName.getViewModelClassName());
   }
}
