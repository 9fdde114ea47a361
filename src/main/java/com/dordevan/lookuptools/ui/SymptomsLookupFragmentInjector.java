/*
 * Declares the call that injects dependencies into a SymptomsLookupFragment.
 */
package com.dordevan.lookuptools.ui;

public interface SymptomsLookupFragmentInjector {
  void injectSymptomsLookupFragment(SymptomsLookupFragment symptomsLookupFragment);
}
