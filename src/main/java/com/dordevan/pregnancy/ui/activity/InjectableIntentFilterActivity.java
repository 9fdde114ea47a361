/*
 * Injecting base for IntentFilterActivity on top of BaseIntentFilterActivity. The constructor
 * registers a context-available listener, and its callback runs injectOnce. injectOnce takes the
 * component from the lazily built ActivityComponentManager, casts it to
 * IntentFilterActivityInjector and injects this object as an IntentFilterActivity.
 */
package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseIntentFilterActivity;

public abstract class InjectableIntentFilterActivity extends BaseIntentFilterActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile and written only under componentManagerLock, so getComponentManager's double-checked
   * creation hands every thread the same fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  InjectableIntentFilterActivity() {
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
    // Set before injecting, so repeated callbacks return early and a failed injection is not
    // retried. unsafeCast skips the compile-time check, so the call succeeds only when this object
    // really is an IntentFilterActivity.
    injected = true;
    ((IntentFilterActivityInjector) generatedComponent()).injectIntentFilterActivity((IntentFilterActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }
}
