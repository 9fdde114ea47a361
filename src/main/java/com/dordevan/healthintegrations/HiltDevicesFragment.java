/*
 * Injects a fragment that must also be a DevicesFragment through Hilt. Attach builds a context
 * wrapper once and runs member injection once; the component used for injection comes from a
 * FragmentComponentManager made lazily under componentLock and is also what generatedComponent
 * returns.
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
 * Injection base for {@link DevicesFragment}.
 */
public abstract class HiltDevicesFragment extends BaseOviaFragment implements GeneratedComponentManagerHolder {
  /**
   * Views inflated by this fragment see the context from FragmentComponentManager.createContextWrapper.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private ContextWrapper contextWrapper;

  /**
   * Captured beside the wrapper; when true, getContext returns the kept wrapper after the host
   * context becomes null.
   */
  private boolean injectFlag;

  private volatile FragmentComponentManager component;

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes when no wrapper exists yet or the wrapper's activity is this one; reattaching to
    // another activity throws.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Wrapper before injection, and super.onAttach before both, so super.getContext() gives the
    // new host.
    injectContextIfNeeded();
    injectFragment();
  }

  private void injectContextIfNeeded() {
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
    // Example: detached with injectFlag false returns null; while attached, the wrapper is built
    // if needed and returned.
    if (super.getContext() == null && !injectFlag) {
      return null;
    }
    injectContextIfNeeded();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking keeps createComponentManager to one call per instance.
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
    // Guarded so inject runs once per instance, even if onAttach runs twice or inject throws.
    if (!injected) {
      injected = true;
      ((DevicesFragmentInjector) generatedComponent()).inject((DevicesFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
