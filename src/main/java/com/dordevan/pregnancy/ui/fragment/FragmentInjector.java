/*
 * InjectableFragment casts its component to this to inject a BabySizeDialogFragment.
 */
package com.dordevan.pregnancy.ui.fragment;

public interface FragmentInjector {
  void injectFragment(BabySizeDialogFragment babySizeDialogFragment);
}
