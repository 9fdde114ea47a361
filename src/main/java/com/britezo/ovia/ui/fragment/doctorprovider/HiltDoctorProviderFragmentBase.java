package com.britezo.ovia.ui.fragment.doctorprovider;

import J7.a_2;

import P7.c_2;

import com.britezo.ovia.ui.fragment.BaseOviaFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base for the doctor provider fragment that wraps its context and injects its fields once on
 * attach.
 */
public abstract class HiltDoctorProviderFragmentBase extends BaseOviaFragment implements c_2 {
  private volatile N7.f_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Attaching again to a different activity fails this check, so the fragment must not be
    // retained.
    P7.d_2.c(contextWrapper == null || N7.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! "
              + "Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }

  // Wraps the base context once; later calls reuse the same wrapper.
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = N7.f_2.b(super.getContext(), this);
      // Captured from the same base context used to build the wrapper.
      disableGetContext = a_2.a(super.getContext());
    }
  }

  private ContextWrapper contextWrapper;
  private boolean disableGetContext;

  @Override
  public final Object H0() {
    return getComponentManager().H0();
  }

  @Override
  public Context getContext() {
    // Returns null before attach unless disableGetContext is set; after that it returns the same
    // wrapper each time.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  public final N7.f_2 getComponentManager() {
    // Double-checked locking; the volatile field lets other threads see the fully built manager.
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
   * Creates the component manager for this fragment.
   */
  protected N7.f_2 createComponentManager() {
    return new N7.f_2(this);
  }

  /**
   * Injects this fragment once.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting, so when both onAttach overloads run, injection happens only once.
      injected = true;
      ((DoctorProviderFragmentInjector) H0()).inject(
          (BaseDoctorProviderFragment) P7.e_2.a(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the fragment's wrapped context instead of the plain one.
    return localInflater.cloneInContext(N7.f_2.c(localInflater, this));
  }
}
