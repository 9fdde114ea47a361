package com.dordevan.pregnancy.ui.fragment.entries;

import J7.a_2;

import N7.f_2;

import P7.c_2;
import P7.d_2;
import P7.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseOviaFragment;

/**
 * Hilt base for AddEntryFragment; inject() casts this to that type, so any other subclass fails
 * the cast.
 */
public abstract class AddEntryFragmentBase extends BaseOviaFragment implements c_2 {
  private volatile f_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper componentContext;

  private boolean disableGetContext;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    // Both attach paths inject, but the injected flag limits it to once per instance.
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Passes on the first attach or a reattach to the same activity; reattaching to a different
    // activity fails.
    d_2.c(wrappedContext == null ||
        f_2.d(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }

  private void initComponentContext() {
    // Both fields are computed only once; later attaches keep the first values.
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), /*fragment=*/ this);
      disableGetContext = a_2.a(super.getContext());
    }
  }

  @Override
  public final Object H0() {
    return getComponentManager().H0();
  }

  @Override
  public Context getContext() {
    // Detached fragments get null here unless disableGetContext was set on first attach.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    } else {
      initComponentContext();
      return componentContext;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * @return The component managing Hilt's internals.
   */
  public final f_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Second check under the lock so two threads cannot create separate managers; volatile
        // publishes the result.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden to change the behavior of the
   * component manager that manages Hilt's internals.
   */
  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so an injection that throws is not retried.
      injected = true;
      com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragment unsafeCastedContext = (com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragment) e_2.a(this);
      ((AddEntryFragmentInjector) H0()).inject(unsafeCastedContext);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cloneInContext = super.onGetLayoutInflater(savedInstanceState);
    // A clone is returned; the inflater from super is left as it was.
    return cloneInContext.cloneInContext(f_2.c(cloneInContext, this));
  }
}
