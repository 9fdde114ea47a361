/*
 * Gathers activity-level injector interfaces from several feature packages, together with Hilt's
 * activity component and entry-point interfaces, into one abstract type with no body.
 */
package com.britezo.pregnancy.application;

import com.dordevan.pregnancy.ui.activity.IntentFilterActivityInjector;
import com.dordevan.pregnancy.ui.activity.LoginActivityInjector;
import com.dordevan.pregnancy.ui.activity.MainActivityInjector;
import com.dordevan.pregnancy.ui.activity.OnBoardingActivityInjector;
import com.dordevan.pregnancy.ui.activity.SplashActivityInjector;
import com.britezo.ovia.ui.activity.WelcomeActivityCallback;
import com.britezo.ovia.ui.activity.OviaVideoInjector;

/**
 * The class declares no members, so its whole effect is this supertype list. Any concrete subclass
 * must implement every abstract method inherited from these interfaces, and an instance can be
 * cast to any of them. A type missing from the list is not a supertype, so casting the component
 * to it fails at run time. WelcomeActivityCallback, OviaVideoInjector and the other imported names
 * are just shorter spellings of the same types.
 */
public abstract class ActivityMixins implements
        com.dordevan.biometrics.BiometricsActivityInjector,
        com.dordevan.coaching.ui.CoachingActivityInjector,
        com.dordevan.doctorappointment.ui.DoctorAppointmentActivityInjector,
        com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivityInjector,
        com.dordevan.pregnancy.ui.activity.FragmentHolderActivityInjector,
        IntentFilterActivityInjector,
        LoginActivityInjector,
        MainActivityInjector,
        OnBoardingActivityInjector,
        SplashActivityInjector,
        com.dordevan.pregnancybyweek.ui.ViewerActivityInjector,
        com.britezo.nativehealth.activity.ActivityInjector,
        com.britezo.ovia.helpshift.HelpshiftActivityInjector,
        com.britezo.ovia.ui.activity.ForgotPasswordInjector,
        OviaVideoInjector,
        WelcomeActivityCallback,
        com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialInjector,
        com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialInjector,
        com.britezo.ovia.ui.activity.compliance.LocationInterstitialInjector,
        com.britezo.ovia.ui.activity.hpeinterstitial.HpeInterstitialInjector,
        com.britezo.ovia.ui.activity.licenses.LicensesActivityInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
