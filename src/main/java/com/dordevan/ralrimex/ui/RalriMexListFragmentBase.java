/*
 * Hilt base class for the RalriMex list fragment. Attaching wraps the host context once, lazily
 * builds a FragmentComponentManager and injects the fragment a single time through
 * RalriMexListFragmentInjector. ensureContextWrapper must run before injectIfNeeded in both
 * onAttach overloads. getContext and onGetLayoutInflater expose wrapped contexts, and ViewModel
 * creation is routed through Hilt's fragment factory.
 */
package com.dordevan.ralrimex.ui;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class RalriMexListFragmentBase extends BaseRalriMexFragment implements GeneratedComponentManagerHolder {

  /**
   * Volatile so the double-checked lock in componentManager never exposes a partly built manager
   * to another thread.
   */
  private volatile FragmentComponentManager componentManager;
  /**
   * Made once on first attach and kept for later attaches and getContext calls.
   */
  private ContextWrapper contextWrapper;
  private boolean disableGetContext;
  private final Object componentManagerLock = new Object();
  /**
   * Flipped before injecting and never cleared, so at most one injection happens per instance.
   */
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
    // Fails only when a wrapper already exists and findActivity of it is a different activity from
    // the one now attaching.
    Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null after detach unless disableGetContext was captured as true with the wrapper.
    if (super.getContext() != null || disableGetContext) {
      ensureContextWrapper();
      return contextWrapper;
    } else {
      return null;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Subclass hook; componentManager invokes it at most once per instance, under
   * componentManagerLock.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((RalriMexListFragmentInjector) generatedComponent()).injectRalriMexListFragment(
          UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning with a wrapper around the inflater means views inflated here get a wrapped context,
    // not the host's.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
