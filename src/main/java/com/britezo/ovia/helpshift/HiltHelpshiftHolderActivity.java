/*
 * Base activity that wires dependency injection into HelpshiftHolderActivity. The constructor
 * registers a listener; when the context becomes available, it gets the component from a lazily
 * created ActivityComponentManager, casts it to HelpshiftActivityInjector and injects this
 * activity once. Default ViewModel factories are also routed through Hilt's activity factory.
 */
package com.britezo.ovia.helpshift;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltHelpshiftHolderActivity extends BaseOviaActivity implements
    GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object lock = new Object();

  /**
   * Stops a second injection if the context listener fires again.
   */
  private boolean injected = false;

  HiltHelpshiftHolderActivity() {
    setupContextListener();
  }

  private void setupContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets the unsynchronised first read see a fully
    // built manager, and the lock makes sure only one manager is created.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((HelpshiftActivityInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }
}
