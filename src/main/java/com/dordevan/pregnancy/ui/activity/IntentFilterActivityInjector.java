/*
 * InjectableIntentFilterActivity.injectOnce casts its component to this to inject
 * IntentFilterActivity.
 */
package com.dordevan.pregnancy.ui.activity;

public interface IntentFilterActivityInjector {
  void injectIntentFilterActivity(IntentFilterActivity arg0);
}
