/*
 * Gives the activity a lazily built ActivityComponentManager and injects the activity from that
 * component once its context becomes available. The constructor registers the listener, so
 * injection is tied to activity creation. injectOnce casts the component to ActivityInjector and
 * the activity to HealthHolderActivity. The default ViewModel factory is wrapped by Hilt's
 * activity factory.
 */
package com.britezo.nativehealth.activity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

public abstract class ComponentHolderActivity extends BaseOviaActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManagerInstance;
    private final Object componentManagerLock = new Object();
    /**
     * Set before inject runs, so a repeat context callback skips injection.
     */
    private boolean injected = false;

    ComponentHolderActivity() {
        setupContextListener();
    }

    private void setupContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the recheck
     * inside keeps two first callers from building separate managers.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentManagerLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectOnce() {
        // The casts throw ClassCastException unless the component implements ActivityInjector and
        // this object is a HealthHolderActivity.
        if (!injected) {
            injected = true;
            ((ActivityInjector) generatedComponent())
                    .inject((HealthHolderActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
