/*
 * Holds the fully qualified pathways view model class name.
 */
package com.dordevan.pathways;

public abstract class PathwaysViewModelName {
  public static String getClassName() {
    return "com.dordevan.pathways.PathwaysViewModel";
  }
}
