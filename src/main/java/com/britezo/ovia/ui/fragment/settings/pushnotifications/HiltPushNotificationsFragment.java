package com.britezo.ovia.ui.fragment.settings.pushnotifications;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Subclasses must be PushNotificationsFragment, because injectOnce casts P7.e_2.a(this) to that
 * type.
 */
public abstract class HiltPushNotificationsFragment
    extends BaseComposeFragment
    implements P7.c_2
{
    private ContextWrapper contextWrapper;

    private boolean contextInjected;

    /**
     * Volatile so a thread skipping the lock still sees a fully constructed manager.
     */
    private volatile N7.f_2 componentManager;

    private final Object componentManagerLock = new Object();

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
        // initContext keeps the first wrapper forever. Reattaching is only allowed when N7.f_2.d
        // of that wrapper is this same activity.
        ContextWrapper currentWrapper = contextWrapper;
        P7.d_2.c(
                currentWrapper == null
                    || N7.f_2.d(currentWrapper) == currActivity,
                "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = N7.f_2.b(super.getContext(), this);
            // This is only assigned next to contextWrapper, so true implies the wrapper exists.
            contextInjected = J7.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object H0() {
        return getComponentManager().H0();
    }

    @Override
    public Context getContext() {
        // Null only when the superclass has no context and contextInjected is false. Otherwise it
        // returns the wrapper, even once detached.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return M7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final N7.f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    // Runs at most once per fragment, under the lock.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected N7.f_2 createComponentManager() {
        return new N7.f_2(this);
    }

    protected void injectOnce() {
        if (!injectionDone) {
            // Marked before the injector runs, so an exception during injection is not retried
            // later.
            injectionDone = true;
            PushNotificationsInjector pushNotificationsFragmentInjector = ((PushNotificationsInjector) H0());
            PushNotificationsFragment unsafeFragment = (PushNotificationsFragment) P7.e_2.a(this);
            pushNotificationsFragmentInjector.injectPushNotificationsFragment(unsafeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return result.cloneInContext(N7.f_2.c(result, this));
    }
}
