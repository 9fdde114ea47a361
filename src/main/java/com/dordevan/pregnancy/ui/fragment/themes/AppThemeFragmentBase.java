package com.dordevan.pregnancy.ui.fragment.themes;

import N7.f_2;

import P7.c_2;
import P7.d_2;
import P7.e_2;

import J7.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.settings.themes.BaseAppThemeFragment;

/**
 * Hilt base for AppThemeFragment; inject() casts this to that type, so any other subclass fails
 * the cast.
 */
public abstract class AppThemeFragmentBase extends BaseAppThemeFragment implements c_2 {
  private volatile f_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper componentContext;

  private boolean disableGetContext;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    // Both attach paths inject, but the injected flag limits it to once per instance.
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Holds only on the first attach or a reattach to the same activity.
    d_2.c(wrappedContext == null ||
        f_2.d(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }

  private void initComponentContext() {
    // Both fields are set only once; later attaches reuse them.
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), /*fragment=*/ this);
      disableGetContext = a_2.a(super.getContext());
    }
  }

  @Override
  public final Object H0() {
    return getComponentManager().H0();
  }

  @Override
  public Context getContext() {
    // Returns null while detached unless disableGetContext was set on first attach.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    } else {
      initComponentContext();
      return componentContext;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cloneInContext = super.onGetLayoutInflater(savedInstanceState);
    return cloneInContext.cloneInContext(f_2.c(cloneInContext, this));
  }

  /**
   * @return The component managing Hilt's internals.
   */
  public final f_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Rechecked under the lock so concurrent callers get one shared manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden to change the behavior of the
   * component manager that manages Hilt's internals.
   */
  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  protected void inject() {
    if (!injected) {
      // Set first, so a throwing injection is never retried on a later attach.
      injected = true;
      com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment unsafeCastedContext = (com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment) e_2.a(this);
      ((AppThemeFragmentInjector) H0()).inject(unsafeCastedContext);
    }
  }
}
