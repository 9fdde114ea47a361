package com.dordevan.profile.fertility.mycycle;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class MyCycleViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // The result is cast back to String, so checkNotNullFromProvides must return a String here.
      return (String) Preconditions.checkNotNullFromProvides(MyCycleViewModelName.getViewModelClassName());
    }
}
