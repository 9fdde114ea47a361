package com.dordevan.contractiontimer.ui;

public interface ContractionTimerFragmentInjector {
  /**
   * The object returned by generatedComponent() in HiltContractionTimerFragment must implement this interface.
   */
  void injectFragment(ContractionTimerFragment fragment);
}
