/*
 * Base activity that performs Hilt member injection once, as soon as its context is available. The
 * constructor registers a listener that calls injectIfNecessary. That method asks the lazily built
 * ActivityComponentManager for the component, casts it to ViewerActivityInjector and passes this
 * activity in as an InTheWombViewerActivity. The default view-model factory is routed through
 * Hilt's activity factory.
 */
package com.dordevan.pregnancybyweek.ui;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

public abstract class InjectingActivity extends BaseOviaActivity
        implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it. Registering here puts the
     * listener in place before any context exists.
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
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @NonNull
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the unlocked check skips the lock once the manager exists, and
        // the second check stops two racing threads from each creating one. volatile makes the
        // stored manager visible to both.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectIfNecessary() {
        if (!injected) {
            // Set before the injector call, so any later context callback skips injection.
            injected = true;
            ((ViewerActivityInjector)generatedComponent())
                    .injectActivity(UnsafeCasts.unsafeCast(this));
        }
    }
}
