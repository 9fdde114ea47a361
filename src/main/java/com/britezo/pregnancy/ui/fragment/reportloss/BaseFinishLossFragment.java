/*
 * Wires a Compose fragment into Hilt by hand. onAttach wraps the host context once, and both
 * getContext and the layout inflater hand out that wrapper. generatedComponent goes through a
 * component manager that is created on first use. The view model factory passes the superclass
 * default to Hilt's fragment factory.
 */
package com.britezo.pregnancy.ui.fragment.reportloss;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Hilt base of the older FinishLossFragment: its view models come from the application's
 * component (through the host activity's), and the screen names itself through screenName().
 * The fragment has no injected members, so nothing is injected on attach.
 */
public abstract class BaseFinishLossFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so that the double-checked creation in componentManager gives other threads a
     * fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * Holds the get-context-fix flag read at attach; when it is true, getContext keeps returning
     * the wrapper after the host context is gone.
     */
    private boolean hiltContextAvailable;

    public abstract String screenName();

    @Override
    public String getScreenName() {
        return screenName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is made only on the first attach, so later attaches of this instance reuse
        // it.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hiltContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host context and the flag false, null is returned even though a wrapper may
        // still exist.
        if (super.getContext() == null && !hiltContextAvailable) {
            return null;
        }
        return contextWrapper != null ? contextWrapper : super.getContext();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        // The unlocked check avoids taking the lock once the manager exists; the second check
        // stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a wrapper of itself, so views inflated for this fragment
        // resolve through its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
