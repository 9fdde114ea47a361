/*
 * Supplies the MyCycleViewModel class name from MyCycleViewModelName, passed through Dagger's null
 * check for provided values.
 */
package com.dordevan.profile.fertility.mycycle;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class MyCycleViewModelResolver implements Factory<String> {
   public static String resolveViewModelClass() {
      // Throws if the provided name is null.
      return Preconditions.checkNotNullFromProvides(MyCycleViewModelName.getViewModelClassName());
    }
}
