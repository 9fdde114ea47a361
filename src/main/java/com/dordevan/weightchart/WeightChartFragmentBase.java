/*
 * Gives WeightChartFragment Hilt-style injection on top of BaseOviaFragment. The first onAttach
 * builds a context wrapper, then casts the lazily created component to WeightChartFragmentInjector
 * and injects the fragment once. The component manager is built under a lock and shared by every
 * generatedComponent() call, and getContext() and the layout inflater both hand out the wrapper.
 */
package com.dordevan.weightchart;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseOviaFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import pelveza.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class for {@link WeightChartFragment} that sets up its Hilt component and injection.
 */
public abstract class WeightChartFragmentBase extends BaseOviaFragment implements GeneratedComponentManager<Object> {
  // Context wrapper that carries this fragment's component.
  private ContextWrapper contextWrapper;

  /**
   * Set from isFragmentGetContextFixDisabled when the wrapper is built; while false, getContext()
   * returns null whenever super.getContext() is null.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so the unlocked check in componentManager() sees a fully constructed manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Wrapper first, then injection; both are guarded, so a second onAttach overload has no
    // further effect.
    initializeContext();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Allows a first attach, or a repeat attach whose activity equals unwrapContext of the
    // wrapper; any other activity throws IllegalStateException.
    Preconditions
        .checkState(contextWrapper == null ||
                FragmentComponentManager.unwrapContext(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    injectFragment();
  }

  private void initializeContext() {
    // Runs its body once; later calls keep the first wrapper, even if the host context changes.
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
    // Before attach the host context is null, so null is returned instead of the wrapper unless
    // disableGetContextFix is true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories
        .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Only the first thread through the lock creates the manager; the inner check makes the
      // others reuse it.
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

  // Wraps the inflater so views inflated here can reach this fragment's component.
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstance) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstance);
    // Views inflated through the cloned inflater get the inflater wrapper as their context.
    return inflater.cloneInContext(FragmentComponentManager.createInflaterWrapper(inflater, this));
  }

  private boolean injected = false;

  protected void injectFragment() {
    // The flag is set before injecting, so repeated attaches inject only once; unsafeCast takes
    // its target type from the injector parameter.
    if (!injected) {
      injected = true;
      ((WeightChartFragmentInjector) generatedComponent()).injectWeightChartFragment(UnsafeCasts.unsafeCast(this));
    }
  }
}
