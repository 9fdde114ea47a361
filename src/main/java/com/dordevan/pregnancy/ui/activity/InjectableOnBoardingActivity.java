package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.signup.OnboardingActivity;

/**
 * injectOnce requires the instance to be an OnBoardingActivity, or the cast throws
 * ClassCastException.
 */
public abstract class InjectableOnBoardingActivity extends OnboardingActivity implements P7.c_2 {
  /**
   * Volatile, so a manager assigned inside the lock is fully visible to readers that skip it.
   */
  private volatile N7.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * The listener must exist before the context becomes available, so it is added during
   * construction.
   */
  InjectableOnBoardingActivity() {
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
    // Set before injecting: a failure part way through leaves the flag true, and later calls do
    // nothing.
    injected = true;
    ((OnBoardingActivityInjector) H0()).injectOnBoardingActivity((OnBoardingActivity) P7.e_2.a(this));
  }
}
