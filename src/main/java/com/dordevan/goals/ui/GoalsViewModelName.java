/*
 * Returns GoalsViewModelKey's class-name string after Dagger's non-null check for provided values.
 */
package com.dordevan.goals.ui;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class GoalsViewModelName implements Factory<String> {
  public static String getViewModelName() {
    return Preconditions.checkNotNullFromProvides(GoalsViewModelKey.getViewModelClassName());
  }
}
