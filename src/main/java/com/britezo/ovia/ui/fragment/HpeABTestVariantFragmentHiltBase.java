package com.britezo.ovia.ui.fragment;

import android.content.Context;

import com.britezo.pregnancy.application.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Written for the build (the base that @AndroidEntryPoint generates is missing in the first
 * commit): injects HpeABTestVariantFragment's configuration, the application component's
 * preferences, when it attaches.
 */
public abstract class HpeABTestVariantFragmentHiltBase extends BaseComposeFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) context.getApplicationContext())
                .generatedComponent();
        ((HpeABTestVariantFragment) this).configuration = app.preferences();
    }
}
