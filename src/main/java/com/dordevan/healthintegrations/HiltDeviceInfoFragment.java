/*
 * Gives a fragment that must also be a DeviceInfoFragment its Hilt injection. On attach it builds
 * one context wrapper and then injects members once, using the component from a
 * FragmentComponentManager created on first use under componentLock. getContext, the inflater and
 * the default view model factory are all routed through Hilt's helpers instead of the plain
 * fragment behaviour.
 */
package com.dordevan.healthintegrations;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseOviaFragment;

/**
 * Injection base for {@link DeviceInfoFragment}.
 */
public abstract class HiltDeviceInfoFragment extends BaseOviaFragment implements GeneratedComponentManagerHolder {
  /**
   * cloneInContext keeps the inflater's settings but swaps its context for the one
   * FragmentComponentManager.createContextWrapper returns.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private ContextWrapper contextWrapper;

  /**
   * Taken from FragmentGetContextFix when the wrapper is made; true lets getContext return the
   * wrapper even with no host context.
   */
  private boolean injectFlag;

  private volatile FragmentComponentManager component;

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectContextIfNeeded();
    // Injection runs after the wrapper exists; the injected flag stops a later attach from
    // injecting again.
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails when attached again to an activity other than the one FragmentComponentManager.findActivity gives for the kept
    // wrapper.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  private void injectContextIfNeeded() {
    // Only the first call with a null wrapper builds it; later calls leave both fields alone, even
    // for a new host.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !injectFlag) {
      return null;
    }
    injectContextIfNeeded();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes this fragment and the superclass's default factory to
    // DefaultViewModelFactories.getFragmentFactory and returns what it builds.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    // The fast path skips the lock once the field is set; volatile makes a manager set by one
    // thread visible whole to others.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponentManager();
        }
      }
    }
    return component;
  }

  // Use this lock to guard component.
  private final Object componentLock = new Object();

  protected void injectFragment() {
    if (!injected) {
      // The component must implement DeviceInfoFragmentInjector and this must be a
      // DeviceInfoFragment, or the casts below throw ClassCastException.
      injected = true;
      ((DeviceInfoFragmentInjector) generatedComponent()).inject((DeviceInfoFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
