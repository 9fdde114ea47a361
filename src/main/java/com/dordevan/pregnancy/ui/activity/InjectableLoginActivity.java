/*
 * Injecting base for LoginActivity that extends OnboardingActivity. A context-available listener
 * registered in the constructor runs injectOnce, which casts the component from the lazily built
 * ActivityComponentManager to LoginActivityInjector and injects itself as a LoginActivity.
 */
package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.signup.OnboardingActivity;

public abstract class InjectableLoginActivity extends OnboardingActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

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
   * The unlocked null test skips the lock once the manager exists, and the second test inside the
   * lock stops two threads that both saw null from building two managers.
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

  protected void injectOnce() {
    if (injected) {
      return;
    }
    // The flag is set first, then injection runs, so a second context-available callback returns
    // early even if the first injection threw.
    injected = true;
    ((LoginActivityInjector) generatedComponent()).injectLoginActivity((LoginActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }
}
