/*
 * Holds the fully qualified InboxViewModel class name as a constant string.
 */
package com.dordevan.coaching.viewmodel;

public abstract class InboxViewModelClassName {
  public static String getClassName() {
    return "com.dordevan.coaching.viewmodel.InboxViewModel";
  }
}
