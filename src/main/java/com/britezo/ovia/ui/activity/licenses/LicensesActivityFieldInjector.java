package com.britezo.ovia.ui.activity.licenses;

import com.squareup.moshi.Moshi;

/**
 * Sets the injected fields of {@link LicensesActivity}.
 */
public abstract class LicensesActivityFieldInjector {
    /**
     * Assigns the field directly, so it must stay visible to this package.
     */
    public static void injectMoshi(LicensesActivity activity, Moshi moshi) {
        activity.moshi = moshi;
    }
}
