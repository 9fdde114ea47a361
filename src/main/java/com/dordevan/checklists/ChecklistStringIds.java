/*
 * Holds one compile-time int constant, which is inlined into callers.
 */
package com.dordevan.checklists;

public abstract class ChecklistStringIds {
  public static final int checklistStringA = 2132019361;
}
