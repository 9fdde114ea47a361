/*
 * Gives the fully qualified view model class name as a fixed string.
 */
package com.dordevan.health.viewmodel;

public abstract class MyOviaPlusViewModelName {
  public static String className() {
    return "com.dordevan.health.viewmodel.MyOviaPlusViewModel";
  }
}
