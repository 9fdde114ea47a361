package com.britezo.ovia.ui.fragment.settings.emailverification;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Subclasses must be EmailIdentityVerificationFragment, because injectOnce casts P7.e_2.a(this) to
 * that type.
 */
public abstract class HiltEmailIdentityVerificationFragment
    extends BaseComposeFragment
    implements P7.c_2
{
    private ContextWrapper contextWrapper;

    private boolean contextInjected;

    /**
     * Volatile so the unlocked first read in getComponentManager never sees a half-built manager.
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
        // initContext never replaces an existing wrapper. A later attach is therefore only
        // accepted when N7.f_2.d of the kept wrapper is this same activity.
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
            // This is only set together with contextWrapper, so a true value means the wrapper
            // already exists.
            contextInjected = J7.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object H0() {
        return getComponentManager().H0();
    }

    @Override
    public Context getContext() {
        // Returns null only while the superclass has no context and contextInjected is false.
        // Otherwise it returns the cached wrapper, even after detach.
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
            // Set before injecting, so an injection that throws is not retried on a later
            // onAttach.
            injectionDone = true;
            EmailVerificationInjector emailIdentityVerificationFragmentInjector = ((EmailVerificationInjector) H0());
            EmailIdentityVerificationFragment unsafeFragment = (EmailIdentityVerificationFragment) P7.e_2.a(this);
            emailIdentityVerificationFragmentInjector.injectEmailIdentityVerificationFragment(unsafeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return result.cloneInContext(N7.f_2.c(result, this));
    }
}
