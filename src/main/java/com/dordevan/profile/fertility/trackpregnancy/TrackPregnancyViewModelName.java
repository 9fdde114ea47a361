/*
 * Returns a fixed string, the fully qualified class name of TrackPregnancyViewModel.
 */
package com.dordevan.profile.fertility.trackpregnancy;

public abstract class TrackPregnancyViewModelName {
   public static String getViewModelClassName() {
      return "com.dordevan.profile.fertility.trackpregnancy.TrackPregnancyViewModel";
    }
}
