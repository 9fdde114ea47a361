/*
 * Returns a fixed string, the fully qualified class name of MyCycleViewModel.
 */
package com.dordevan.profile.fertility.mycycle;

public abstract class MyCycleViewModelName {
   public static String getViewModelClassName() {
      return "com.dordevan.profile.fertility.mycycle.MyCycleViewModel";
    }
}
