/*
 * Exposes the log page view model class name as a provided string, passed through Dagger's
 * non-null check for provided values.
 */
package com.dordevan.dlp;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class LogPageViewModelRef implements Factory<String> {
  public static String resolve() {
    return Preconditions.checkNotNullFromProvides(LogPageViewModelName.getClassName());
  }
}
