/*
 * Returns a fixed string, the fully qualified class name of PregnancyByWeekViewModel.
 */
package com.dordevan.pregnancybyweek.viewmodel;

public abstract class PregnancyByWeekViewModelName {
   public static String getViewModelClassName() {
      return "com.dordevan.pregnancybyweek.viewmodel.PregnancyByWeekViewModel";
   }
}
