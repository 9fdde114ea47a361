/*
 * Injecting base on top of BaseOviaActivity whose injectOnce targets AddEntryDelegateActivity. The
 * constructor's context-available listener triggers injectOnce, which casts the component from
 * getComponentManager to AddEntryDelegateActivityInjector and passes itself as an
 * AddEntryDelegateActivity. The component manager is created once per activity through
 * double-checked locking.
 */
package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

public abstract class InjectableIntentFilterBaseActivity extends BaseOviaActivity
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  InjectableIntentFilterBaseActivity() {
    super();
    // Listeners added here fire from ComponentActivity.onCreate, so injected fields are set once a
    // subclass's onCreate has returned from its super call.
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
    // Hilt's activity factory wraps the superclass factory passed in, so ViewModels without Hilt
    // bindings are still created by the superclass factory.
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
    injected = true;
    ((AddEntryDelegateActivityInjector) generatedComponent()).injectAddEntryDelegateActivity((AddEntryDelegateActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }
}
