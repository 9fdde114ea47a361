/*
 * Injecting base for OnBoardingActivity that extends OnboardingActivity. The constructor's
 * context-available listener runs injectOnce, which casts the component from getComponentManager
 * to OnBoardingActivityInjector and injects itself as an OnBoardingActivity.
 */
package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.signup.OnboardingActivity;

public abstract class InjectableOnBoardingActivity extends OnboardingActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards injectOnce so repeat calls, such as a second context-available callback, skip member
   * injection.
   */
  private boolean injected = false;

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
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  /**
   * Creates the manager on first use only; the volatile field plus the re-check inside
   * componentManagerLock stops concurrent first calls from each building one.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Returns at once after the first call; because the flag is set before injecting, a failed
   * injection is not tried again.
   */
  protected void injectOnce() {
    if (injected) {
      return;
    }
    injected = true;
    ((OnBoardingActivityInjector) generatedComponent()).injectOnBoardingActivity((OnBoardingActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }
}
