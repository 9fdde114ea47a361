/*
 * Exposes the context menu view model class name as a provided string, passed through Dagger's
 * non-null check for provided values.
 */
package com.dordevan.community.viewmodel;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public abstract class ContextMenuViewModelRef implements Factory<String> {
  public static String resolve() {
    return Preconditions.checkNotNullFromProvides(ContextMenuViewModelName.getClassName());
  }
}
