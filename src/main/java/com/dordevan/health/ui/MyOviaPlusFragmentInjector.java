package com.dordevan.health.ui;

/**
 * An entry point for injecting MyOviaPlusFragment.
 */
public interface MyOviaPlusFragmentInjector {
  /**
   * Called at most once per fragment, from MyOviaPlusFragmentBase.injectIfNeeded.
   */
  void injectMyOviaPlusFragment(MyOviaPlusFragment myOviaPlusFragment);
}
