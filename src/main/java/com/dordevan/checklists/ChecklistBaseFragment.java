/*
 * Sets up Hilt injection for a presenter-backed fragment. On attach it wraps the host context and
 * injects the fragment through a component from a lazily created FragmentComponentManager.
 * getContext and the layout inflater hand out wrapped contexts, so views and view models built
 * here resolve dependencies from the fragment's component. Both onAttach overloads call inject,
 * but the injected flag lets injection run only once.
 */
package com.dordevan.checklists;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.tracking.Presenter;
import app.tracking.PresenterFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base fragment that sets up dependency injection for the checklist screen.
 */
public abstract class ChecklistBaseFragment<T extends Presenter> extends PresenterFragment<T> implements GeneratedComponentManagerHolder {
  /**
   * Stays null until the first attach, then is reused for the fragment's lifetime.
   */
  private ContextWrapper contextWrapper;

  /**
   * When true, getContext skips its null check on the base context and returns the wrapper even
   * while detached.
   */
  private boolean disableGetContextFix;

  /**
   * volatile so the double-checked lock in componentManager() publishes a fully built manager to
   * other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails on an attach to a different activity, since the wrapper and injected state from the
    // first activity would otherwise be reused.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initializeContextWrapper();
    inject();
  }

  private void initializeContextWrapper() {
    // The null check keeps the first wrapper across repeated calls from both onAttach overloads
    // and getContext.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null while detached, like the base fragment, unless the fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with a wrapped context lets views inflated by this fragment reach its
    // component.
    return baseInflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(baseInflater, this));
  }

  /**
   * Double-checked locking: the unlocked read avoids taking the lock once the manager exists, and
   * the second check inside the lock stops two threads from each creating one.
   */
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

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * The flag is set before the inject call, so a repeated onAttach skips injection. The cast hands
   * this fragment to an inject method that expects a ChecklistFragment.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ChecklistInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }
}
