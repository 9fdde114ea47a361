/*
 * FragmentHolderBaseActivity.injectOnce casts its component to this to inject the activity.
 */
package com.dordevan.pregnancy.ui.activity;

public interface FragmentHolderActivityInjector {
  void injectFragmentHolderActivity(FragmentHolderActivity arg0);
}
