package com.britezo.ovia.ui.fragment.settings.startweekon;

public interface StartWeekOnInjector {
  /**
   * HiltStartWeekOnFragment.injectOnce calls this after casting the result of
   * generatedComponent() to this interface.
   */
  void injectStartWeekOnFragment(StartWeekOnFragment fragment);
}
