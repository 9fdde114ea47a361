/*
 * Links a fragment to its injection component and injects it once on attach. It implements
 * GeneratedComponentManager itself and exposes the lazily built FragmentComponentManager as
 * getComponentManager, through which generatedComponent and injection flow. Each onAttach overload
 * first builds a context wrapper once, then injects; getContext and onGetLayoutInflater return
 * contexts wrapped around this fragment, and Hilt's fragment factory wraps the default ViewModel
 * factory.
 */
package com.dordevan.health.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

public abstract class MyOviaPlusFragmentBase extends BaseComposeFragment implements
    GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Taken from the host context on first setup; while false, getContext yields null when the
   * fragment has no host context.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so a caller reading it outside the lock sees a fully constructed manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // A repeated attach must come from the activity the cached wrapper was made for, or this
    // throws IllegalStateException.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    injectIfNeeded();
  }

  private void initializeContext() {
    // Only the first call builds the wrapper and reads the flag; every later call keeps both.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With no host context and the fix enabled this gives null; otherwise the cached wrapper is
    // returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, 
        super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // The inner check under the lock stops two threads that both saw null from each building a
        // manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectIfNeeded() { // Injects this fragment only once.
    if (!injected) {
      // Set ahead of the injection call, so an injection that throws is never retried.
      injected = true;
      ((MyOviaPlusFragmentInjector) generatedComponent())
               .injectMyOviaPlusFragment((MyOviaPlusFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    // A clone carrying a wrapped context is returned, so inflated views see this fragment's
    // context and the base inflater is left untouched.
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }
}
