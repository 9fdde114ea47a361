/*
 * Holds three compile-time int constants, which are inlined into callers.
 */
package com.dordevan.checklists;

public abstract class ChecklistStyleIds {
  public static final int checklistStyleA = 2131099751;

  public static final int checklistStyleB = 2131100474;

  public static final int checklistStyleC = 2131100667;
}
