/*
 * Injects a presenter factory by writing it straight into the activity's presenterFactory field.
 */
package com.britezo.nativehealth.activity;

public abstract class PresenterBinder {

    public static void bindPresenter(HealthHolderActivity activity, HealthHolderPresenter.Factory presenter) {
        activity.presenterFactory = presenter;
    }
}
