/*
 * One component method that receives a SplashActivity for member injection.
 */
package com.dordevan.pregnancy.ui.activity;

public interface SplashActivityInjector {
  void injectSplashActivity(SplashActivity arg0);
}
