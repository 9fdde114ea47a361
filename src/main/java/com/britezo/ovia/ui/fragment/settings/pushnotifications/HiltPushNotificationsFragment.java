/*
 * Hilt base class for PushNotificationsFragment that handles its injection and context. Attaching
 * creates a single context wrapper and then injects once, after casting the generated component to
 * PushNotificationsInjector. That component is obtained from a FragmentComponentManager that is
 * created on first use under a lock. The overridden getContext, onGetLayoutInflater and default
 * view-model factory send context and view-model creation through Hilt, so both reach this
 * fragment's component.
 */
package com.britezo.ovia.ui.fragment.settings.pushnotifications;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Subclasses must be PushNotificationsFragment, because injectOnce casts dagger.hilt.internal.UnsafeCasts.unsafeCast(this) to that
 * type.
 */
public abstract class HiltPushNotificationsFragment
    extends BaseComposeFragment
    implements dagger.hilt.internal.GeneratedComponentManager<Object>
{
    private ContextWrapper contextWrapper;

    /**
     * Mirrors isFragmentGetContextFixDisabled. When it is true, getContext keeps handing out the
     * wrapper after the base context has been cleared.
     */
    private boolean contextInjected;

    /**
     * Declared volatile so that the unlocked first read in getComponentManager never observes a
     * half-built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Because the flag is set before the injector call, a repeated attach or the second onAttach
     * overload does nothing more. An injection that throws is not repeated.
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
        // initContext keeps the first wrapper forever. Reattaching is only allowed when dagger.hilt.android.internal.managers.FragmentComponentManager.d
        // of that wrapper is this same activity.
        ContextWrapper currentWrapper = contextWrapper;
        dagger.hilt.internal.Preconditions.checkState(
                currentWrapper == null
                    || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(currentWrapper) == currActivity,
                "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    /**
     * Only the first call creates the wrapper and records the fix flag. After that, both stay
     * fixed for the fragment's life.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no base context and the fix enabled, this answers null instead of wrapping a null
        // context.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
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
     * Subclasses may override this to provide a different manager. getComponentManager invokes it
     * no more than once.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injectionDone) {
            injectionDone = true;
            // The cast throws ClassCastException if the generated component lacks
            // PushNotificationsInjector.
            PushNotificationsInjector pushNotificationsFragmentInjector = ((PushNotificationsInjector) generatedComponent());
            PushNotificationsFragment unsafeFragment = (PushNotificationsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            pushNotificationsFragmentInjector.injectPushNotificationsFragment(unsafeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Every call builds a new wrapper around the inflater's context, so inflated views get a
        // context bound to this fragment.
        return result.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(result, this));
    }
}
