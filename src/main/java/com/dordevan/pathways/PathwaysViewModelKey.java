/*
 * Returns the pathways view model class name as a key, rejecting null.
 */
package com.dordevan.pathways;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class PathwaysViewModelKey implements Factory {
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(PathwaysViewModelName.getClassName());
  }
}
