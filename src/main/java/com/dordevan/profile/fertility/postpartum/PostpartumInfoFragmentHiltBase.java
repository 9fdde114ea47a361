package com.dordevan.profile.fertility.postpartum;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base fragment that injects {@link PostpartumInfoFragment} when it is attached.
 */
public abstract class PostpartumInfoFragmentHiltBase extends BaseComposeFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private boolean contextInitialized;
    /**
     * Volatile so the double-checked locking in getComponentManager never exposes a half-built
     * manager to another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must follow super.onAttach: the wrapper is built from super.getContext(), which is set
        // only once attached.
        initializeContext();
        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check if the last call to onAttach(Context) was using the same Activity.
        ContextWrapper lastContext = contextWrapper;
        // Only the first wrapper is ever kept. Attaching to another activity later fails this
        // check rather than reusing a wrapper around the old one.
        Preconditions.checkState(
                lastContext == null || FragmentComponentManager.findActivity(lastContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initializeContext();
        injectOnce();
    }

    private void initializeContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Captured together with the wrapper and never updated. getContext relies on it after
            // detach.
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component generated for this fragment.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Once detached, the wrapper is only returned if the context is kept after detach.
        if (super.getContext() == null && !contextInitialized) {
            // After detach, return null unless the context is meant to outlive detach.
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the {@link FragmentComponentManager} of this fragment, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // Created at most once per fragment. Subclasses may override
                    // createComponentManager to supply another manager.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a {@link FragmentComponentManager}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(/* fragment = */ this);
    }

    /**
     * Injects the fragment only once, since onAttach may be called more than once.
     */
    protected void injectOnce() {
        if (!injected) {
            // Flag first, inject second: repeated onAttach calls, or a failed first inject, never
            // cause a second injection.
            injected = true;
            ((PostpartumInfoFragmentInjector) generatedComponent()).inject(((PostpartumInfoFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater into the context from createInflaterWrapper, so views inflated here
        // use that context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, /* fragment = */ this));
    }
}
