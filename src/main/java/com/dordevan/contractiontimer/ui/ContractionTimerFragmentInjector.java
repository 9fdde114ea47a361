package com.dordevan.contractiontimer.ui;

public interface ContractionTimerFragmentInjector {
  /**
   * The object returned by H0() in HiltContractionTimerFragment must implement this interface.
   */
  void injectFragment(ContractionTimerFragment fragment);
}
