package com.britezo.ovia.ui.fragment.settings.privacy;

public interface PrivacySettingsInjector {
  /**
   * HiltPrivacySettingsFragment.injectOnce calls this after casting the result of
   * generatedComponent() to this interface.
   */
  void injectPrivacySettingsFragment(PrivacySettingsFragment fragment);
}
