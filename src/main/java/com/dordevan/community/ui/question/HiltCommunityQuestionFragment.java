package com.dordevan.community.ui.question;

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

public abstract class HiltCommunityQuestionFragment extends BaseComposeFragment implements c_2 {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;
    /**
     * Volatile so the unlocked first read in componentManager() sees a fully built manager.
     */
    private volatile f_2 componentManager;
    /**
     * Private lock, so outside code synchronizing on the fragment cannot stall creation.
     */
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check holds on a first attach, or when f_2.d of the kept wrapper is this same
        // activity. The wrapper is never rebuilt for a different activity.
        d_2.c(
                contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeContext();
        injectIfNeeded();
    }

    // Initializes the contextWrapper and disableGetContext fields.
    private void initializeContext() {
        // Only the first call sets both fields; later attaches keep the first wrapper and flag.
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            disableGetContext = J7.a_2.a(super.getContext());
        }
    }

    // Delegates to the lazily created component manager
    @Override
    public final Object H0() {
        return componentManager().H0();
    }

    @Override
    public Context getContext() {
        // Returns null before attach. disableGetContext becomes true only after initializeContext
        // has run, so the wrapper already exists here.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return M7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the component manager of this fragment, creating it on first use.
     */
    public final f_2 componentManager() {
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
     * Creates the component manager. Called once from {@link #componentManager()}.
     */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Inject the Fragment if it has not already been injected. This method is a no-op after the
     * first call.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before injecting, so a reentrant or failed injection is never
            // retried.
            injected = true;
            ((CommunityQuestionFragmentInjector) H0())
                    .injectFragment((CommunityQuestionFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(
                f_2.c(layoutInflater, this));
    }
}
