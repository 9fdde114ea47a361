/*
 * Base fragment that performs Hilt injection for EmailIdentityVerificationFragment and gives it a
 * component-aware context. On attach it builds one context wrapper, then injects once by casting
 * the generated component to EmailVerificationInjector. That component comes from a
 * FragmentComponentManager created lazily under a lock. getContext, the layout inflater and the
 * default view-model factory are all routed through Hilt, so views and view models reach this
 * fragment's component.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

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
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Subclasses must be EmailIdentityVerificationFragment, because injectOnce casts UnsafeCasts.unsafeCast(this) to
 * that type.
 */
public abstract class HiltEmailIdentityVerificationFragment
    extends BaseComposeFragment
    implements GeneratedComponentManager<Object>
{
    private ContextWrapper contextWrapper;

    /**
     * This is true when Hilt's getContext fix is disabled. In that case getContext keeps returning
     * the wrapper even after the base context becomes null.
     */
    private boolean contextInjected;

    /**
     * Volatile so that the double-checked creation in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * The flag is set before injecting, so a later attach, or the second onAttach overload in the
     * same attach, skips injection. If injection throws, it is not retried.
     */
    private boolean injectionDone = false;

    @Override
    public void onAttach(Context currContext) {
        super.onAttach(currContext);
        initContext();
        injectOnce();
    }

    @Override
    public void onAttach(Activity currActivity) {
        super.onAttach(currActivity);
        // initContext never replaces an existing wrapper. A later attach is therefore only
        // accepted when FragmentComponentManager.findActivity of the kept wrapper is this same activity.
        ContextWrapper currentWrapper = contextWrapper;
        Preconditions.checkState(
                currentWrapper == null
                    || FragmentComponentManager.findActivity(currentWrapper) == currActivity,
                "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    /**
     * Builds the wrapper only the first time. Later calls leave both fields unchanged, which is
     * what the reattach check in onAttach(Activity) relies on.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, or after detach while the fix is enabled, this returns null instead of
        // wrapping a null context.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Protected so that a subclass can supply its own manager. getComponentManager calls it at
     * most once per fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injectionDone) {
            injectionDone = true;
            // The cast throws ClassCastException if the generated component does not implement
            // EmailVerificationInjector.
            EmailVerificationInjector emailIdentityVerificationFragmentInjector = ((EmailVerificationInjector) generatedComponent());
            EmailIdentityVerificationFragment unsafeFragment = UnsafeCasts.<EmailIdentityVerificationFragment>unsafeCast(this);
            emailIdentityVerificationFragmentInjector.injectEmailIdentityVerificationFragment(unsafeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the inflater's context in a new wrapper, so views inflated with it get a
        // context tied to this fragment.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }
}
