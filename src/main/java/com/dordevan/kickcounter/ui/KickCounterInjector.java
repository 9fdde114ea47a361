package com.dordevan.kickcounter.ui;

/**
 * KickCounterFragmentBase casts the object from its H0() to this type and calls inject at most
 * once per instance.
 */
public interface KickCounterInjector {
  void inject(KickCounterFragment kickCounterFragment);
}
