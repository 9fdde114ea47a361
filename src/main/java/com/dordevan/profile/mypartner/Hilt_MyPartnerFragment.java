/*
 * Base class for MyPartnerFragment that sets up dependency injection when the fragment attaches.
 * On attach it builds one context wrapper over the host context. It then asks the fragment
 * component to inject the concrete fragment; a FragmentComponentManager creates that component
 * lazily, once per instance. The same wrapper is returned by getContext and used for layout
 * inflation. The view-model factory is wrapped so view models come from the component, and
 * injected members are usable only after onAttach has run.
 */
package com.dordevan.profile.mypartner;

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

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

public abstract class Hilt_MyPartnerFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  /**
   * Set once under componentManagerLock; volatile so the unlocked first read in componentManager()
   * sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injectionDone = false;

  private ContextWrapper componentContext;

  private boolean disableGetContext;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectIfNeeded();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Both attach overloads can run for one attach. A wrapper built earlier must belong to this
    // same activity, so reattaching the instance to a different activity throws
    // IllegalStateException here.
    Preconditions.checkState(
            componentContext == null ||
            FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectIfNeeded();
  }

  private void initContextWrapper() {
    // Only the first call builds the wrapper and reads the flag; later calls keep both, so every
    // getContext returns the same object.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With the flag off, a detached fragment returns null as a plain fragment would; with it on,
    // the stored wrapper is still returned.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContextWrapper();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(/* fragment= */ this);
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

  protected void injectIfNeeded() {
    if (!injectionDone) {
        // Set before injecting so the second attach callback skips injection and members are
        // injected only once per instance.
        injectionDone = true;
        ((MyPartnerFragmentInjector) generatedComponent()).injectFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this inflater get a context wrapped around this fragment, so they can
    // reach its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
