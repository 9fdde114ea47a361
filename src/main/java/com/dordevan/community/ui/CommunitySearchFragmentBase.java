package com.dordevan.community.ui;

import P7.c_2;
import P7.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Base of {@link CommunitySearchFragment} that creates its component and injects it once attached.
 */
public abstract class CommunitySearchFragmentBase extends BaseComposeFragment implements c_2 {
  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean disableGetContext;

  private volatile N7.f_2 componentManager;

  /**
   * Both onAttach overloads call injectIfNeeded; this flag keeps injection to once per instance.
   */
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach, while contextWrapper is null; later attaches must bring the same
    // activity, as the wrapper is never rebuilt.
    d_2.c(
        contextWrapper == null || N7.f_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectIfNeeded();
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = N7.f_2.b(super.getContext(), /* fragment= */ this);
      disableGetContext = J7.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object H0() {
    return getComponentManager().H0();
  }

  @Override
  public Context getContext() {
    // With no host context this returns null, unless disableGetContext was set when the wrapper
    // was first built.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  public final N7.f_2 getComponentManager() {
    // Double-checked with the volatile field so concurrent callers share one fully built manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   */
  protected N7.f_2 createComponentManager() {
    return new N7.f_2(/* fragment= */ this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting, so a re-entrant call during injection does not inject twice.
      injected = true;
      ((CommunitySearchFragmentInjector) H0()).inject((CommunitySearchFragment) P7.e_2.a(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(N7.f_2.c(inflater, this));
  }
}
