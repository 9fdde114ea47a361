/*
 * Builds the app's dependency component through a component manager, giving it the application
 * itself as context, and injects this object as a PregnancyApplication at most once, before the
 * base class starts up.
 */
package com.britezo.pregnancy.application;

import com.britezo.ovia.application.BaseApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import hilt.Casts;
import hilt.ComponentHolder;
import hiltmodules.AppContextModule;

public abstract class Hilt_PregnancyApplication extends BaseApplication implements ComponentHolder {
    private boolean injected = false;
    /**
     * The manager calls this supplier to build the component; passing this lets the module hold
     * the application instance.
     */
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(
                    new ComponentSupplier() {
                        @Override
                        public Object get() {
                            return PregnancyComponentFactory.builder()
                                    .appContextModule(new AppContextModule(Hilt_PregnancyApplication.this))
                                    .build();
                        }
                    });


    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    /**
     * The flag is set before inject, so repeated calls do nothing; both casts assume the component
     * implements PregnancyApplicationInjector and this is a PregnancyApplication.
     */
    protected void injectIfNecessary() {
        if (!injected) {
            injected = true;
            ((PregnancyApplicationInjector) generatedComponent())
                    .inject((PregnancyApplication) Casts.cast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes first so injected fields are set before the base class's onCreate runs.
        injectIfNecessary();
        super.onCreate();
    }
}
