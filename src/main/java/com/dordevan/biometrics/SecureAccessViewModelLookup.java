package com.dordevan.biometrics;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Returns the view model class name, checked to be non-null.
 */
public abstract class SecureAccessViewModelLookup implements Factory<String> {
  public static String resolveViewModelClass() {
    // checkNotNullFromProvides throws on null, so callers of this method never receive a null
    // name.
    return Preconditions.checkNotNullFromProvides(SecureAccessViewModelClassName.getClassName());
  }
}
