/*
 * Returns DueDateViewModelKey's class-name string after Dagger's non-null check for provided
 * values, which throws on null.
 */
package com.dordevan.duedate.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class DueDateViewModelName implements Factory<String> {
  public static String getViewModelName() {
    return Preconditions.checkNotNullFromProvides(DueDateViewModelKey.getViewModelClassName());
  }
}
