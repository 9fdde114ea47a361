/*
 * Injecting base for FragmentHolderActivity. The constructor registers a context-available
 * listener that runs injectOnce. injectOnce casts the component from a lazily created
 * ActivityComponentManager to FragmentHolderActivityInjector and injects this object as a
 * FragmentHolderActivity. getComponentManager builds the manager with double-checked locking on a
 * volatile field, and getDefaultViewModelProviderFactory wraps the superclass factory with Hilt's
 * activity factory.
 */
package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;

abstract class FragmentHolderBaseActivity extends BaseFragmentHolderActivity
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile and written only under componentManagerLock, so a thread that sees it non-null also
   * sees the fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  FragmentHolderBaseActivity() {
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

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * The injected flag makes repeat calls, such as a second context-available callback, return
   * early. It is set before injecting, so an injection that throws is not retried.
   */
  protected void injectOnce() {
    if (injected) {
      return;
    }
    injected = true;
    ((FragmentHolderActivityInjector) generatedComponent()).injectFragmentHolderActivity((FragmentHolderActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
