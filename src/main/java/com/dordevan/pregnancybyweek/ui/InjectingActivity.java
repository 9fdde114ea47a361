package com.dordevan.pregnancybyweek.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

/**
 * Base for InTheWombViewerActivity that injects its members once a context becomes available.
 */
public abstract class InjectingActivity extends BaseOviaActivity
        implements P7.c_2 {

    private volatile N7.a_2 componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * The listener is registered in the constructor so injection runs when the context becomes
     * available, before subclass onCreate code reads injected fields.
     */
    InjectingActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectIfNecessary();
            }
        });
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return M7.a_2.a(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object H0() {
        return componentManager().H0();
    }

    @NonNull
    public final N7.a_2 componentManager() {
        // Double-checked locking: volatile publishes the manager to other threads, and the lock
        // ensures only one is created.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected N7.a_2 createComponentManager() {
        return new N7.a_2(this);
    }

    /**
     * The flag is never reset, so members are injected at most once per activity instance.
     */
    protected void injectIfNecessary() {
        if (!injected) {
            injected = true;
            ((ViewerActivityInjector)H0())
                    .injectActivity((InTheWombViewerActivity)P7.e_2.a(this));
        }
    }
}
