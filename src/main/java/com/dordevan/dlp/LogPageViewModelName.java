/*
 * Supplies the log page view model's fully qualified class name as a literal string.
 */
package com.dordevan.dlp;

public abstract class LogPageViewModelName {
  public static String getClassName() {
    return "com.dordevan.dlp.LogPageViewModel";
  }
}
