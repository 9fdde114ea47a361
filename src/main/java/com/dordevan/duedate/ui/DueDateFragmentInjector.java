package com.dordevan.duedate.ui;

/**
 * An entry point for injecting DueDateFragment.
 */
public interface DueDateFragmentInjector {
  /**
   * Called at most once per fragment, from DueDateFragmentBase.injectIfNeeded.
   */
  void injectDueDateFragment(DueDateFragment dueDateFragment);
}
