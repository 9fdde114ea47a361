/*
 * Base for HealthPlanVerificationFailedFragment that on attach wraps the host context and injects
 * the fragment's members once through VerificationFailedFragmentInjector. It implements
 * GeneratedComponentManager<Object> itself, and its manager is pelveza.FragmentComponentManager,
 * whose unwrapContext, createContextWrapper and createInflaterWrapper back the attach check,
 * getContext and onGetLayoutInflater. The manager is built once under componentLock and supplies
 * the component that is cast to the injector.
 */
package com.dordevan.healthplan;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import pelveza.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Implementing GeneratedComponentManager<Object> requires generatedComponent, which forwards to
 * the lazily built manager.
 */
public abstract class VerificationFailedFragmentBase extends BaseComposeFragment implements GeneratedComponentManager<Object> {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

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
    // The activity obtained through unwrapContext from the earlier wrapper must be the one now
    // attaching; otherwise checkState throws IllegalStateException.
    Preconditions.checkState(contextWrapper == null
            || FragmentComponentManager.unwrapContext(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
    injectFragment();
  }

  private void injectIfNeeded() {
    if (contextWrapper == null) {
      // Takes the superclass context, which is non-null only after super.onAttach, so the call
      // order in both onAttach overloads matters.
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
      synchronized (componentLock) {
        if (componentManager == null) {
          // createComponentManager runs at most once per instance, since this second null check
          // happens while holding componentLock.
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
    // If injecting throws, the flag is already set, so no later attach retries it.
    if (!injected) {
      injected = true;
      VerificationFailedFragmentInjector injector = (VerificationFailedFragmentInjector) generatedComponent();
      HealthPlanVerificationFailedFragment fragment = UnsafeCasts.<HealthPlanVerificationFailedFragment>unsafeCast(this);
      injector.injectHealthPlanVerificationFailedFragment(fragment);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Uses createInflaterWrapper rather than createContextWrapper to wrap the superclass inflater
    // before cloning it for this fragment.
    return result.cloneInContext(FragmentComponentManager.createInflaterWrapper(result, this));
  }
}
