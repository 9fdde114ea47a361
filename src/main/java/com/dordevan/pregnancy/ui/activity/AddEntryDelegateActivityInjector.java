package com.dordevan.pregnancy.ui.activity;

/**
 * InjectableIntentFilterBaseActivity casts generatedComponent() to this and casts itself to
 * AddEntryDelegateActivity.
 */
public interface AddEntryDelegateActivityInjector {
  void injectAddEntryDelegateActivity(AddEntryDelegateActivity activity);
}
