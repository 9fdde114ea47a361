package com.britezo.ovia.ui.fragment.more.debug;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import M7.a_2;

import N7.f_2;

import P7.c_2;
import P7.d_2;
import P7.e_2;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/** @see DebugInterstitialPreviewsFragment */
public abstract class BaseFragment
        extends BaseComposeFragment
        implements c_2 {
    private ContextWrapper componentContext;
    private boolean contextInjected;
    private volatile f_2 componentManager;

    private final Object componentLock = new Object();

    /**
     * Both attach paths call inject(), and androidx calls onAttach(Activity) from
     * onAttach(Context). This flag ensures injection happens only once.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Allowed only on the first attach, or when the activity matches the one already wrapped.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initComponentContext();
        inject();
    }

    private void initComponentContext() {
        // The wrapper is built once and kept for later attaches.
        if (componentContext == null) {
            componentContext = f_2.b(super.getContext(), this);
            contextInjected = J7.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object H0() {
        return getComponentManager().H0();
    }

    @Override
    public Context getContext() {
        // Returns null when detached, unless contextInjected was set during the first
        // initialization.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the component manager for this fragment.
     */
    public final f_2 getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking on a volatile field, so exactly one manager is created and
            // safely shared between threads.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager used by {@link #getComponentManager}. Subclasses can
     * override this as necessary.
     */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Injects this fragment; it is only injected once.
     */
    protected void inject() {
        if (!injected) {
            // The flag is set before the call, so a failure is not retried. The injected object
            // must be a DebugInterstitialPreviewsFragment.
            injected = true;
            ((InterstitialPreviewsInjector) H0())
                    .injectInterstitialPreviews((DebugInterstitialPreviewsFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone makes inflated views use this fragment's own context.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
