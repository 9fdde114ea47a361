/*
 * Adds Hilt injection to a health plan fragment. On attach it caches a context wrapper and injects
 * once, passing this fragment as a HealthcareInfoFragment to the HealthcareInfoFragmentInjector
 * view of its component. The component manager is created lazily through createComponentManager
 * and reused. getContext and the layout inflater hand out wrappers tied to this fragment, and view
 * models come from Hilt's factory wrapping the inherited one. A second attach must target the same
 * activity as the cached wrapper.
 */
package com.dordevan.pregnancy.ui.fragment;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;


public abstract class InjectableHealthPlanFragment extends HealthPlanFragment implements
  GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean disableGetContext;

  /**
   * Read without the lock in componentManager; volatile lets the double check publish a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Never reset, so each instance is injected only once.
   */
  private boolean injected = false;

  /**
   * {@inheritDoc}
   */
  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    // Both onAttach overloads can run in one attach, and the injected flag makes the second call a
    // no-op.
    injectIfNeeded();
  }

  /**
   * {@inheritDoc}
   */
  @CallSuper
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrapper = contextWrapper;
    // The wrapper is never rebuilt, so attaching to another activity would leave it pointing at
    // the old one.
    Preconditions.checkState(wrapper == null ||
        FragmentComponentManager.findActivity(wrapper) == activity,
      "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper =
        FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * {@inheritDoc}
   */
  @Nullable
  @Override
  public Context getContext() {
    // Returns null while there is no host context, unless disableGetContext was set when the
    // wrapper was built; in that case the cached wrapper is returned.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  /**
   * {@inheritDoc}
   */
  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
      super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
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

  /**
   * Injects this fragment once.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((HealthcareInfoFragmentInjector) generatedComponent())
          .injectFragment(((HealthcareInfoFragment) UnsafeCasts.unsafeCast(this)));
    }
  }
}
