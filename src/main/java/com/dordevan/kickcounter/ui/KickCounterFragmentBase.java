package com.dordevan.kickcounter.ui;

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

public abstract class KickCounterFragmentBase extends BaseComposeFragment implements c_2 {
    private ContextWrapper contextWrapper;
    private boolean hasBaseContext;
    private volatile f_2 componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Both onAttach overloads call injectOnce. The injected flag limits injection to one run per
     * instance.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This passes when nothing is wrapped yet, or when f_2.d of the existing wrapper returns
        // this same activity.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    private void initContext() {
        // The wrapper and hasBaseContext are fixed on first use and never replaced later.
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            hasBaseContext = J7.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object H0() {
        return componentManager().H0();
    }

    @Override
    public Context getContext() {
        // This returns null before attach, unless a base context was recorded earlier.
        if (super.getContext() == null && !hasBaseContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return M7.a_2.b(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    public final f_2 componentManager() {
        // Double-checked locking on a volatile field, so createComponentManager runs at most once.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    protected void injectOnce() {
        // The flag is set before inject runs, so a failed inject is not retried. The H0() result
        // must implement KickCounterInjector, and e_2.a(this) must yield a KickCounterFragment, or
        // a ClassCastException is thrown.
        if (!injected) {
            injected = true;
            ((KickCounterInjector)
                H0()).inject((KickCounterFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
