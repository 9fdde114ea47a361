/*
 * Holds one compile-time int constant, copied into each class that reads it.
 */
package com.dordevan.healthplan;

public abstract class HealthPlanLayoutIds {
  public static final int layoutId = 2131558576;
}
