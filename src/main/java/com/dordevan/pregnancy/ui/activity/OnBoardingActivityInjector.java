package com.dordevan.pregnancy.ui.activity;

/**
 * InjectableOnBoardingActivity casts generatedComponent() to this; a mismatch throws ClassCastException.
 */
public interface OnBoardingActivityInjector {
  void injectOnBoardingActivity(OnBoardingActivity activity);
}
