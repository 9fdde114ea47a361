/*
 * Supplies the context menu view model's fully qualified class name as a literal string.
 */
package com.dordevan.community.viewmodel;

public abstract class ContextMenuViewModelName {
  public static String getClassName() {
    return "com.dordevan.community.viewmodel.ContextMenuViewModel";
  }
}
