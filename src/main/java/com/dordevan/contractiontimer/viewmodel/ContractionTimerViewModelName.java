/*
 * Supplies the contraction timer view model's fully qualified class name as a literal string.
 */
package com.dordevan.contractiontimer.viewmodel;

public abstract class ContractionTimerViewModelName {
  public static String getClassName() {
    return "com.dordevan.contractiontimer.viewmodel.ContractionTimerViewModel";
  }
}
