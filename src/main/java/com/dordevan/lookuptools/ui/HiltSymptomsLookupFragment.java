/*
 * Base for a Compose fragment injected by Hilt. Each attach wraps the host context and, the first
 * time only, injects the concrete SymptomsLookupFragment through the component from
 * generatedComponent(). That component comes from a FragmentComponentManager created lazily by
 * componentManager(). getContext() hands out the wrapped context, and onGetLayoutInflater() clones
 * the inflater around a wrapper, so context users and inflated views can both reach this
 * fragment's component.
 */
package com.dordevan.lookuptools.ui;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;


public abstract class HiltSymptomsLookupFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  /**
   * Created by ensureContext() on the first attach and kept afterwards; nothing here resets it.
   */
  private ContextWrapper componentContext;

  /**
   * Whether the getContext fix is off, read from the host context; it is false before attach.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach must come from the activity the kept wrapper leads to; a different activity
    // throws IllegalStateException.
    Preconditions.checkState(componentContext == null
        || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // When detached, a false flag gives null, while a true flag returns the wrapper from the
    // earlier attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }

    ensureContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again inside the lock so only one manager is created; volatile makes it visible
        // to other threads.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the manager used to retrieve the generated component; subclasses may override it.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // Flipped before injecting, so repeated onAttach calls inject only once.
    if (!injected) {
      injected = true;
      ((SymptomsLookupFragmentInjector) generatedComponent()).injectSymptomsLookupFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
