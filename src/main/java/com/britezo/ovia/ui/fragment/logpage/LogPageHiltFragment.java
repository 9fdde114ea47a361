package com.britezo.ovia.ui.fragment.logpage;

import J7.a_2;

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

import com.britezo.ovia.ui.fragment.BaseOviaFragment;

/**
 * Hilt base for CustomizeLogPageFragment. It wraps the fragment's context, manages the component
 * and injects the fragment once on attach.
 */
public abstract class LogPageHiltFragment extends BaseOviaFragment implements c_2 {
    private ContextWrapper componentContext;
    /**
     * Set together with componentContext and never reset. getContext uses it to decide whether it
     * may still return the wrapper after detach.
     */
    private boolean contextInjected;
    private volatile f_2 componentManager;

    private final Object componentLock = new Object();

    /**
     * Both onAttach overloads call inject(), and androidx Fragment.onAttach(Context) also calls
     * onAttach(Activity). This flag keeps injection to a single run.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // The wrapper is created only once. A later attach is accepted only when the activity
        // matches the first one; otherwise the fragment would keep a stale context.
        d_2.c(contextWrapper == null || f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        inject();
    }

    private void initComponentContext() {
        // Only the first call builds the wrapper. After that the same instance is reused for the
        // fragment's whole life.
        if (this.componentContext == null) {
            this.componentContext = f_2.b(super.getContext(), this);
            this.contextInjected = a_2.a(super.getContext());
        }
    }

    @Override
    public final Object H0() {
        return getComponentManager().H0();
    }

    @Override
    public Context getContext() {
        // Returns null when detached, unless contextInjected was set during the first
        // initialization.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        initComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return M7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final f_2 getComponentManager() {
        if (this.componentManager == null) {
            // Double-checked locking. The volatile field makes the fully built manager visible to
            // other threads, and the lock ensures only one is ever created.
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    protected void inject() {
        // The flag is set before the call, so if injection throws it is not retried. The injected
        // object must be a CustomizeLogPageFragment, or the cast throws.
        if (!this.injected) {
            this.injected = true;
            ((FragmentInjector) H0()).injectLogPageFragment((CustomizeLogPageFragment) e_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone makes views inflated by this fragment use the fragment's own context instead
        // of the activity's.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }
}
