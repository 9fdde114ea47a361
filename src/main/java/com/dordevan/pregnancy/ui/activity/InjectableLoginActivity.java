package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.signup.OnboardingActivity;

/**
 * Extends OnboardingActivity, yet the cast in injectOnce requires the instance to be a
 * LoginActivity.
 */
public abstract class InjectableLoginActivity extends OnboardingActivity implements P7.c_2 {
  /**
   * Volatile so the unlocked null check never sees a half-built manager.
   */
  private volatile N7.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Registering here puts the listener in place before any context exists.
   */
  InjectableLoginActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Inject dependencies as soon as a context is available
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  @Override
  public final Object H0() {
    return getComponentManager().H0();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.a(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  public final N7.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected N7.a_2 createComponentManager() {
    return new N7.a_2(this);
  }

  protected void injectOnce() {
    if (injected) {
      return;
    }
    // Set before injecting, so an exception during injection is never retried.
    injected = true;
    ((LoginActivityInjector) H0()).injectLoginActivity((LoginActivity) P7.e_2.a(this));
  }
}
