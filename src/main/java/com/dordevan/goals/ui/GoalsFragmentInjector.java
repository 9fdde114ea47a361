package com.dordevan.goals.ui;

/**
 * An entry point for injecting GoalsFragment.
 */
public interface GoalsFragmentInjector {
  /**
   * Called at most once per fragment, from GoalsFragmentBase.injectIfNeeded.
   */
  void injectGoalsFragment(GoalsFragment goalsFragment);
}
