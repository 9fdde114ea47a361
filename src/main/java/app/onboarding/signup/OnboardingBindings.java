/*
 * Assigns an onboarding activity's protected presenter and onboarding data from outside that
 * class; OnboardingActivity's own code only reads these fields.
 */
package app.onboarding.signup;

import com.britezo.ovia.ui.activity.onboarding.OnboardingData;

public abstract class OnboardingBindings {
    public static void setPresenter(OnboardingActivity onboardingActivity, SignUpPresenter presenter) {
        onboardingActivity.presenter = presenter;
    }

    public static void setOnboardingData(OnboardingActivity onboardingActivity, OnboardingData onboardingData) {
        onboardingActivity.onboardingData = onboardingData;
    }
}
