package com.britezo.ovia.ui.fragment.settings.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Subclasses must be PrivacySettingsFragment, because injectOnce casts P7.e_2.a(this) to that
 * type.
 */
public abstract class HiltPrivacySettingsFragment
    extends BaseComposeFragment
    implements P7.c_2
{
    private ContextWrapper contextWrapper;

    private boolean contextInjected;

    /**
     * Volatile so the double-checked read in getComponentManager cannot observe a partly
     * constructed manager.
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
        // The wrapper is built once and kept. A second attach passes only if N7.f_2.d of the kept
        // wrapper is the activity now attaching.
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
            // Only ever set alongside contextWrapper, so when this is true the wrapper is never
            // null.
            contextInjected = J7.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object H0() {
        return getComponentManager().H0();
    }

    @Override
    public Context getContext() {
        // After detach the cached wrapper is still returned if contextInjected is true. Null comes
        // back only when neither holds.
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
            // The flag is raised first, so a failing injection is not attempted again on reattach.
            injectionDone = true;
            PrivacySettingsInjector privacySettingsFragmentInjector = ((PrivacySettingsInjector) H0());
            PrivacySettingsFragment unsafeFragment = (PrivacySettingsFragment) P7.e_2.a(this);
            privacySettingsFragmentInjector.injectPrivacySettingsFragment(unsafeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return result.cloneInContext(N7.f_2.c(result, this));
    }
}
