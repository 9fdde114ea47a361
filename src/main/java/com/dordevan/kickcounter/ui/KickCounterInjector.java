package com.dordevan.kickcounter.ui;

/**
 * KickCounterFragmentBase casts the object from its generatedComponent() to this type and calls inject at most
 * once per instance.
 */
public interface KickCounterInjector {
  void inject(KickCounterFragment kickCounterFragment);
}
