/*
 * Holds a compile-time int constant, which is inlined into callers.
 */
package com.dordevan.checklists;

public abstract class ChecklistDrawableIds {
  public static final int checklistDrawableA = 2131689478;
}
