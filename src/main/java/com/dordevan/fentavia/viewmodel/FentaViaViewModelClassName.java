package com.dordevan.fentavia.viewmodel;

/**
 * Holds the fully qualified view model class name used as a lookup key.
 */
public abstract class FentaViaViewModelClassName {
  /**
   * Fixed key string; renaming the view model class requires updating it here.
   */
  public static String getClassName() {
    return "com.dordevan.fentavia.viewmodel.FentaViaViewModel";
  }
}
