package com.dordevan.profile.pregnancy;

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

import com.dordevan.profile.BaseProfileFragment;
import com.dordevan.profile.BaseProfileState;

/**
 * Fragment base that injects once, on first attach; T is only passed through to
 * BaseProfileFragment and the handed-out context is componentContext.
 */
public abstract class Hilt_PregnancyProfileFragment<T extends BaseProfileState> extends BaseProfileFragment<T> implements
    c_2 {
  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injectionDone = false;

  private ContextWrapper componentContext;

  private boolean disableGetContext;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper is set up before injecting. When both onAttach overloads run, the second call
    // finds both steps already done and does nothing.
    initContextWrapper();
    injectIfNeeded();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The first attach passes, since componentContext is still null. A later attach must come from
    // the same activity, so a fragment carried over to a new activity fails here.
    d_2.c(
            componentContext == null ||
            f_2.d(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectIfNeeded();
  }

  private void initContextWrapper() {
    if (componentContext == null) {
      // Built only once per fragment. Later attaches keep this first wrapper and flag.
      componentContext = f_2.b(super.getContext(), this);
      disableGetContext = J7.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object H0() {
    return getComponentManager().H0();
  }

  protected f_2 createComponentManager() {
    return new f_2(/* fragment= */ this);
  }

  public final f_2 getComponentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the lock gives one instance when threads race.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void injectIfNeeded() {
    if (!injectionDone) {
        // The flag is set before the call, so injection never runs twice, even if the first
        // attempt throws.
        injectionDone = true;
        ((com.dordevan.profile.pregnancy.PregnancyProfileFragmentInjector) H0()).injectFragment(e_2.a(this));
    }
  }

  @Override
  public Context getContext() {
    // With no host context and disableGetContext false, null is returned as the platform would.
    // Otherwise the wrapper is returned, created on demand.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContextWrapper();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater instead of changing it, so the parent's inflater keeps its own context.
    return inflater.cloneInContext(f_2.c(inflater, this));
  }
}
