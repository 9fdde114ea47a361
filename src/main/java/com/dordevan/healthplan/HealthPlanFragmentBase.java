/*
 * Base for HealthPlanFragment that, when attached, wraps the host context for this fragment and
 * injects its members once through the component of a lazily built FragmentComponentManager. Each
 * onAttach overload builds the wrapper first and then injects, and the injected flag turns any
 * repeat call into a no-op. getContext and onGetLayoutInflater return wrapped contexts, and view
 * models get their factory from Hilt's DefaultViewModelFactories.
 */
package com.dordevan.healthplan;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

public abstract class HealthPlanFragmentBase extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that a manager published inside the lock in componentManager is seen fully built
   * by threads that read it without the lock.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set before the inject call and never reset, so every later onAttach, including a reattach,
   * skips injection.
   */
  private boolean  injected = false;

  private ContextWrapper contextWrapper;

  private boolean disableGetContext;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNeeded();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws IllegalStateException when a wrapper from an earlier attach belongs to a different
    // activity; on a first attach the wrapper is still null and the check passes.
    Preconditions.checkState(contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
    injectFragment();
  }

  private void injectIfNeeded() {
    if (contextWrapper == null) {
      // Must run after super.onAttach, since super.getContext() returns the host context only once
      // the fragment is attached.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment reports no context unless the fix is disabled
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    injectIfNeeded();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // The outer null check skips the lock once the manager exists; the inner one stops two
      // racing threads from each creating a manager.
      synchronized (componentLock) {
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

  protected void injectFragment() {
    if (!injected) {
      injected = true;
      HealthPlanFragmentInjector injector = (HealthPlanFragmentInjector) generatedComponent();
      HealthPlanFragment fragment = UnsafeCasts.<HealthPlanFragment>unsafeCast(this);
      injector.injectHealthPlanFragment(fragment);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }
}
