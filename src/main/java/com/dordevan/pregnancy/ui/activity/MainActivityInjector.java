/*
 * InjectableMainActivity.injectOnce casts its component to this type to inject MainActivity.
 */
package com.dordevan.pregnancy.ui.activity;

public interface MainActivityInjector {
  void injectMainActivity(MainActivity arg0);
}
