/*
 * Holds three compile-time int constants, which are inlined into callers.
 */
package com.dordevan.checklists;

public abstract class ChecklistViewIds {
  public static final int checklistViewA = 2131361856;

  public static final int checklistViewB = 2131362159;

  public static final int checklistViewC = 2131362555;
}
