/*
 * Supplies the fully qualified name of GoalsViewModel as a fixed string.
 */
package com.dordevan.goals.ui;

public abstract class GoalsViewModelKey {
  
  public static String getViewModelClassName() {
    return "com.dordevan.goals.ui.GoalsViewModel" ;
  }
}
