/*
 * Holds two compile-time int constants, which are inlined into callers.
 */
package com.dordevan.checklists;

public abstract class ChecklistLayoutIds {
  public static final int checklistLayoutA = 2131558566;

  public static final int checklistLayoutB = 2131558718;
}
