/*
 * Supplies one fixed, fully qualified view model class name as a string.
 */
package com.britezo.ovia.viewmodel;

public abstract class MyQViewModelName {
  public static String getClassName() {
    return "com.britezo.ovia.viewmodel.MyQViewModel";
  }
}
