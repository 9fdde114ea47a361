/*
 * Supplies the fully qualified name of DueDateViewModel as a fixed string.
 */
package com.dordevan.duedate.viewmodel;

public abstract class DueDateViewModelKey {
  
  public static String getViewModelClassName() {
    return "com.dordevan.duedate.viewmodel.DueDateViewModel" ;
  }
}
