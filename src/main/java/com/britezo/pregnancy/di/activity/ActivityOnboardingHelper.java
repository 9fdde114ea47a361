package com.britezo.pregnancy.di.activity;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;

import app.onboarding.signup.OnboardingView;

import com.dordevan.pregnancy.model.PregnancyOnboardingData;
import com.dordevan.pregnancy.ui.activity.OnBoardingActivity;

public abstract class ActivityOnboardingHelper {
    
    /**
     * Cast the host object to OnboardingView interface
     * Fails if the host doesn't implement OnboardingView
     */
    public static OnboardingView toHostActivity(Context host) {
        return (OnboardingView) host;
    }
    
    /**
     * Build pregnancy onboarding data from activity intent
     */
    public static PregnancyOnboardingData buildOnboardingData(Context context) {
        PregnancyOnboardingData data = new PregnancyOnboardingData();

        // Try to extract onboarding data from OnBoardingActivity if present
        BaseBundle extras = ((Activity) context).getIntent().getExtras();
        // Fields are copied only for an OnBoardingActivity launched with from_login true.
        // Otherwise, or with no extras, the object stays empty.
        if (extras != null && extras.getBoolean("from_login") && context instanceof OnBoardingActivity) {
            data.setFirstName(extras.getString("extra_first_name"));
            data.setLastName(extras.getString("extra_last_name"));
            data.setBirthday(extras.getString("extra_birthday"));
            data.setCountry(extras.getString("extra_country"));
            data.setAdminAreaLevel1Residence(extras.getString("extra_area_of_residence"));
        }
        return data;
    }
}
