/*
 * LogPageHiltFragment casts its component to this and calls it once to inject the fragment.
 */
package com.britezo.ovia.ui.fragment.logpage;

public interface FragmentInjector {
  void injectLogPageFragment(CustomizeLogPageFragment fragment);
}
