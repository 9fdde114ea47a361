/*
 * Exposes the audience view model class name as a provided string, passed through Dagger's
 * non-null check for provided values.
 */
package com.dordevan.community.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class AudienceViewModelRef implements Factory<String> {
  public static String resolve() {
    return Preconditions.checkNotNullFromProvides(AudienceViewModelName.getClassName());
  }
}
