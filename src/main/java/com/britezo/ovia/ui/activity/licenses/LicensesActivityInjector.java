package com.britezo.ovia.ui.activity.licenses;

/**
 * Implemented by the generated component to inject {@link LicensesActivity}.
 */
public interface LicensesActivityInjector {
    /**
     * Called at most once per activity, from HiltLicensesActivity.injectActivity.
     */
    void injectActivity(LicensesActivity licensesActivity);
}
