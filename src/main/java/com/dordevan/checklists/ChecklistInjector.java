/*
 * Component contract that fills a ChecklistFragment's injected fields.
 */
package com.dordevan.checklists;

public interface ChecklistInjector {
  void inject(ChecklistFragment fragment);
}
