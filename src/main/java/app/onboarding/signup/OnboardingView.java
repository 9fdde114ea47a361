/*
 * Operations an onboarding screen exposes: progress, error display, back handling, intent
 * launching, and access to its presenter and onboarding data. Three optional ones have empty or
 * null defaults.
 */
package app.onboarding.signup;

import android.content.Intent;

import com.britezo.ovia.ui.activity.onboarding.OnboardingData;

import time.DisplayMessage;

public interface OnboardingView {


    void setProgressVisible(boolean visible);

    boolean handleBackPress();

    OnboardingData getOnboardingData();

    SignUpPresenter getPresenter();

    void showErrorDialog();

    void launchIntent(Intent intent, boolean close, boolean finishOnboarding);

    default void setEnterpriseBenefitVisible(boolean isVisible) {
    }

    void finishOnboarding();

    void showError(DisplayMessage displayMessage);

    default void showMessage(String text) {
    }

    /**
     * Callers get null unless a screen overrides this.
     */
    default Intent getLaunchIntent() {
        return null;
    }
}
