package com.dordevan.reportloss.ui;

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

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Base for the finish-loss screen. It wraps the host context once and injects the fragment on its
 * first attach only.
 */
public abstract class PregnancyFinishLossHiltBaseFragment extends BaseComposeFragment implements c_2 {
    // Created lazily by getComponentManager().
    private volatile f_2 componentManager;
    /**
     * Guards the one-time creation in getComponentManager(). The field is volatile, so the
     * unlocked first check sees a fully built value.
     */
    private final Object componentLock = new Object();

    private ContextWrapper contextWrapper;
    private boolean injected = false;
    private boolean hiltContextAvailable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on a first attach or a re-attach to the same activity. The wrapper is never
        // rebuilt, so a different activity must not reuse it.
        d_2.c(
                contextWrapper == null
                        || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    /**
     * Runs once. Later calls keep the first wrapper and the flag taken with it.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            hiltContextAvailable = J7.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object H0() {
        return getComponentManager().H0();
    }

    @Override
    public Context getContext() {
        // Returns null only before any wrapper exists. After detach, a true flag still hands out
        // the stored wrapper instead of null.
        if (super.getContext() == null && !hiltContextAvailable) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return M7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the component manager, creating it on first use under componentLock.
     */
    public final f_2 getComponentManager() {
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
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Injects the fragment the first time it is attached.
     */
    protected void injectFragment() {
        if (!injected) {
            // Set before the call, so a failing inject is never retried on a later attach.
            injected = true;
            ((PregnancyFinishLossFragmentInjector) H0()).inject((PregnancyFinishLossFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloned rather than changed in place, so the inflater passed in keeps its own context.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
