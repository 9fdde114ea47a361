package com.dordevan.ralrimex.ui;

import N7.f_2;

import P7.c_2;
import P7.d_2;
import P7.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class RalriMexStackFragmentBase extends BaseRalriMexFragment implements c_2 {

  /**
   * Volatile so that the double-checked lock in getComponentManager hands other threads a fully
   * built instance.
   */
  private volatile f_2 componentManager;
  private ContextWrapper contextWrapper;
  private boolean disableGetContext;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    d_2.c(
        contextWrapper == null
            || f_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  private void ensureContextWrapper() {
    // Both are set once, on first attach. Later attaches keep the first wrapper and flag.
    if (contextWrapper == null) {
      contextWrapper = f_2.b(super.getContext(), this);
      disableGetContext = J7.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object H0() {
    return getComponentManager().H0();
  }

  @Override
  public Context getContext() {
    // When detached this returns null, unless disableGetContext was set. In that case it returns
    // the cached wrapper.
    if (super.getContext() != null || disableGetContext) {
      ensureContextWrapper();
      return contextWrapper;
    } else {
      return null;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  public final f_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // Set before the call, so a second attach, or an injection that throws, never injects again.
      injected = true;
      ((RalriMexStackFragmentInjector) H0()).injectRalriMexStackFragment(
          (RalriMexStackFragment) e_2.a(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(f_2.c(inflater, this));
  }
}
