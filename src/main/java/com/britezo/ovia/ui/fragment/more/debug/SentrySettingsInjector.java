/*
 * The matching Hilt base casts its component to this and calls it once after the first attach.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public interface SentrySettingsInjector {
  void injectSentrySettings(SentrySettingsFragment fragment);
}
