/*
 * Activity base that injects the concrete LicensesActivity subclass through a Hilt-generated
 * component as soon as the activity's context becomes available. A listener registered in the
 * constructor calls injectActivity, which gets the component from a lazily built
 * ActivityComponentManager, casts it to LicensesActivityInjector and passes it this activity. A
 * flag keeps injection to a single run. The component manager is created once under a lock, and
 * the default ViewModel factory is wrapped so Hilt can supply view models.
 */
package com.britezo.ovia.ui.activity.licenses;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base activity that injects {@link LicensesActivity} through the generated component
 * once a context is available.
 */
public abstract class HiltLicensesActivity extends ComponentActivity implements GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();
    /**
     * Volatile so the unlocked null check in componentManager sees a fully built manager that
     * another thread published.
     */
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;

    /* package */ HiltLicensesActivity() {
        super();
        // Registered in the constructor so the callback is in place before the activity's context
        // is attached.
        registerContextListener();
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltLicensesActivity.this.injectActivity();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (this.componentLock) {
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

    protected void injectActivity() {
        // Prevents a second injection if the context-available callback fires again.
        if (!this.injected) {
            this.injected = true;
            LicensesActivityInjector hiltInjector =
                    (LicensesActivityInjector) this.generatedComponent();
            LicensesActivity activity = (LicensesActivity) UnsafeCasts.unsafeCast(this);
            hiltInjector.injectActivity(activity);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
