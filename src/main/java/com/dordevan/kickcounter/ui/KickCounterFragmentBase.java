/*
 * Ties a Compose fragment to a Hilt fragment component. On attach, the host context is wrapped
 * once and the fragment is then injected once through the component. The wrapper, the base-context
 * flag, the lazily built component manager and the injected flag are per-instance state shared by
 * these methods. getContext, onGetLayoutInflater and the default ViewModel factory all route
 * through Hilt helpers, so views and view models get the component-aware context. injectOnce
 * relies on generatedComponent, which builds the manager on first use.
 */
package com.dordevan.kickcounter.ui;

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

public abstract class KickCounterFragmentBase extends BaseComposeFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    /**
     * Set by the Hilt flag check; when true, getContext goes on to return the wrapper even after
     * the fragment's own context becomes null.
     */
    private boolean hasBaseContext;
    /**
     * Volatile so that the unlocked first check in componentManager sees a fully published
     * manager.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initContext only creates a wrapper when none exists, so a repeated attach keeps the
        // first wrapper.
        initContext();
        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This passes when nothing is wrapped yet, or when FragmentComponentManager.findActivity of the existing wrapper returns
        // this same activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasBaseContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, or after detach with the flag false, no context is exposed.
        if (super.getContext() == null && !hasBaseContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models created for this fragment go through
        // Hilt's fragment factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the lock is taken only while no manager exists, and the second
        // check stops two threads from building two managers.
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Subclasses may override this to supply a different manager; componentManager calls it at
     * most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        // The flag is set before inject runs, so a failed inject is not retried. The generatedComponent() result
        // must implement KickCounterInjector, and UnsafeCasts.unsafeCast(this) must yield a KickCounterFragment, or
        // a ClassCastException is thrown.
        if (!injected) {
            injected = true;
            ((KickCounterInjector)
                generatedComponent()).inject((KickCounterFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone carries a Hilt context wrapper, so views inflated through it get a
        // component-aware context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
