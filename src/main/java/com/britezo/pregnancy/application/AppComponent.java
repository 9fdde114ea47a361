/*
 * Builds the app's object graph by hand and hands its parts to the platform and to each screen.
 * Shared objects live in DoubleCheck fields of the outer class and are made on first get(), each
 * pulling in what it needs; a first restService() call builds the settings, the network info,
 * Moshi, the interceptor, the OkHttp client, Retrofit and the three REST APIs. The nested
 * components are inner classes, so every activity, fragment, view model and service injector reads
 * those same shared fields, while repositories, presenters and intents are mostly made anew on
 * each call. Hilt's managers reach the nested components through the builder methods, and view
 * models come from a provider map rebuilt for each view model component. The Builder must be given
 * a context module before build(), and inject(PregnancyApplication) then wires the application
 * itself.
 */
package com.britezo.pregnancy.application;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.britezo.ovia.application.init.AlchemerInitializer;
import com.britezo.ovia.application.init.AmplifyInitializer;
import com.britezo.ovia.application.init.DebugLoggingInitializer;
import com.britezo.ovia.application.init.InitializationController;
import com.britezo.ovia.application.init.PicassoInitializer;
import com.britezo.ovia.application.init.SentryInitializer;
import com.britezo.ovia.data.network.INetworkInfoProvider;
import com.britezo.ovia.data.network.interceptors.UserAgentInterceptor_Factory;
import com.britezo.ovia.model.AlchemerInfo;
import com.britezo.ovia.network.IGearRestService;
import com.britezo.ovia.network.IOviaRestService;
import com.britezo.ovia.network.OviaInterceptor;
import com.britezo.ovia.network.OviaInterceptor_Factory;
import com.britezo.ovia.network.OviaNetworkCommonModule_ProvideIGearRestServiceFactory;
import com.britezo.ovia.network.OviaNetworkCommonModule_ProvideIOviaRestServiceFactory;
import com.britezo.ovia.network.OviaNetworkCommonModule_ProvideMoshiBuilderFactory;
import com.britezo.ovia.network.OviaNetworkCommonModule_ProvideOkHttpClientFactory;
import com.britezo.ovia.network.OviaNetworkCommonModule_ProvidePicassoClientFactory;
import com.britezo.ovia.network.OviaNetworkRetrofitModule;
import com.britezo.pregnancy.R;
import com.dordevan.helpshiftwrapper.HelpshiftWrapper;
import com.dordevan.lookuptools.data.caching.LookupDatabase;
import com.dordevan.pregnancy.services.network.IPregnancyRestService;
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider;
import com.dordevan.pregnancy.services.network.PregnancyNetworkModule;
import com.squareup.moshi.Moshi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import adloader.AdLoaderService;
import app.main.GearTracker;
import avatar.AvatarFileHandler;
import config.RemoteConfig;
import dagger.Lazy;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import network.RestService;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import providers.ProviderCache;
import retrofit2.Retrofit;
import workers.AppWorkerFactory;
import di.LookupDatabaseModule;
import com.britezo.ovia.services.FetchCountriesWorker;
import com.britezo.ovia.services.FetchPartnerDataWorker;
import com.dordevan.pregnancy.services.PregnancySettingsService;
import com.britezo.ovia.services.HelpshiftNotificationPullService;
import com.britezo.ovia.services.locale.UpdateLocaleWorker;
import com.dordevan.lookuptools.data.caching.LookupRefreshService;
import app.main.AppDelegate;
import com.britezo.ovia.ui.activity.WelcomeActivity;
import com.britezo.ovia.ui.activity.WelcomeActivityCallback;
import com.britezo.pregnancy.di.activity.WelcomeActivityDataFactory;
import com.britezo.pregnancy.di.activity.DebugMoreLocalSetFactory;
import com.britezo.pregnancy.di.activity.DebugMoreSetFactory;
import com.britezo.nativehealth.data.di.HealthDatabaseModule;
import com.britezo.nativehealth.data.local.DynamicDataMapperModule;
import com.britezo.nativehealth.data.local.HealthCacheRepository;
import com.britezo.nativehealth.data.local.HealthRepositoryModule;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivityInjector;
import com.dordevan.pregnancy.ui.activity.IntentFilterActivity;
import com.dordevan.pregnancy.ui.activity.IntentFilterActivityInjector;
import com.dordevan.pregnancy.ui.activity.IntentFilterActivityMembersInjector;
import com.dordevan.pregnancy.ui.activity.MainActivity;
import com.dordevan.pregnancy.ui.activity.MainActivityInjector;
import com.dordevan.pregnancy.ui.activity.MainActivityMembersInjector;
import com.dordevan.pregnancy.ui.activity.SplashActivity;
import com.dordevan.pregnancy.ui.activity.SplashActivityInjector;
import videoads.VideoAdPresenter;
import android.content.Intent;
import androidx.activity.ComponentActivity;
import app.community.ui.CommunityCovidPhrases;
import app.webview.WebViewFragment;
import articles.ui.ArticlesByCategoryFragment;
import articles.ui.ArticlesByCategoryInjector;
import com.britezo.ovia.data.model.CommunityPhrases;
import com.britezo.ovia.helpshift.HelpshiftActivityInjector;
import com.britezo.ovia.helpshift.HelpshiftHolderActivity;
import com.britezo.ovia.model.DeviceAppIcon;
import com.britezo.ovia.network.OviaRepository;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.activity.ForgotPasswordViewModel;
import com.britezo.ovia.ui.activity.OviaVideoActivity;
import com.britezo.ovia.ui.activity.OviaVideoInjector;
import com.britezo.ovia.ui.activity.licenses.LicensesActivity;
import com.britezo.ovia.ui.activity.licenses.LicensesActivityFieldInjector;
import com.britezo.ovia.ui.activity.licenses.LicensesActivityInjector;
import com.britezo.ovia.ui.fragment.AppInfoFragmentRegistryInjector;
import com.britezo.ovia.ui.fragment.AuthFragment;
import com.britezo.ovia.ui.fragment.MyQFragment;
import com.britezo.ovia.ui.fragment.MyQFragmentInjector;
import com.britezo.ovia.ui.fragment.YourPrivacyFragment;
import com.britezo.ovia.ui.fragment.logpage.CustomizeLogPageFragment;
import com.britezo.ovia.ui.fragment.more.debug.DebugFragmentFields;
import com.britezo.ovia.ui.fragment.more.debug.DebugFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.DebugInterstitialPreviewsFragment;
import com.britezo.ovia.ui.fragment.more.debug.DebugItemAdapter;
import com.britezo.ovia.ui.fragment.more.debug.DebugMoreFragment;
import com.britezo.ovia.ui.fragment.more.debug.InterstitialPreviewsFragmentFields;
import com.britezo.ovia.ui.fragment.more.debug.InterstitialPreviewsInjector;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleFragment;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.ChangePasswordFragment;
import com.britezo.ovia.ui.fragment.settings.ChangePasswordFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.SettingsFragment;
import com.britezo.ovia.ui.fragment.settings.SettingsFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.SettingsViewModel;
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsFragment;
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsViewModel;
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment;
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationViewModel;
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailVerificationInjector;
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsFragment;
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsInjector;
import com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnFragment;
import com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnInjector;
import com.britezo.ovia.ui.fragment.settings.units.UnitsFragment;
import com.britezo.ovia.ui.fragment.settings.units.UnitsFragmentInjector;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.ElapsedTimer;
import com.britezo.ovia.viewmodel.MyQViewModel;
import com.dordevan.adloader.presenters.AdManagerPresenter;
import com.dordevan.articles.remote.ArticlesRepository;
import com.dordevan.articles.remote.ArticlesRestClient;
import com.dordevan.articles.viewmodel.ArticlesViewModel;
import com.dordevan.babynickname.BabyNicknameFragment;
import com.dordevan.babynickname.BabyNicknameFragmentInjector;
import com.dordevan.biometrics.PinActivity;
import com.dordevan.biometrics.PinActivityInjector;
import com.dordevan.biometrics.SecureAccessFragment;
import com.dordevan.biometrics.SecureAccessFragmentInjector;
import com.dordevan.biometrics.SecureAccessViewModel;
import com.dordevan.checklists.ChecklistFragment;
import com.dordevan.checklists.ChecklistInjector;
import com.dordevan.coaching.data.repository.ConversationRepository;
import com.dordevan.coaching.viewmodel.StartConversationViewModel;
import com.dordevan.community.data.repository.CommunityApiClient;
import com.dordevan.community.data.repository.CommunityRepository;
import com.dordevan.community.ui.CommunityAudienceFragment;
import com.dordevan.community.ui.CommunityAudienceFragmentInjector;
import com.dordevan.community.ui.CommunityHomeFragment;
import com.dordevan.community.ui.CommunityHomeFragmentInjector;
import com.dordevan.community.ui.CommunitySearchFragment;
import com.dordevan.community.ui.CommunitySearchFragmentInjector;
import com.dordevan.community.ui.CommunityWriteQuestionFragment;
import com.dordevan.community.ui.CommunityWriteQuestionFragmentInjector;
import com.dordevan.community.ui.question.CommunityQuestionFragment;
import com.dordevan.community.ui.question.CommunityQuestionFragmentInjector;
import com.dordevan.community.viewmodel.AudienceViewModel;
import com.dordevan.community.viewmodel.CommunitySearchViewModel;
import com.dordevan.community.viewmodel.HomeViewModel;
import com.dordevan.community.viewmodel.QuestionViewModel;
import com.dordevan.community.viewmodel.WriteQuestionViewModel;
import com.dordevan.contractiontimer.data.repository.ContractionHistoryDataSource;
import com.dordevan.contractiontimer.data.repository.ContractionTimerRepository;
import com.dordevan.contractiontimer.ui.ContractionTimerFragment;
import com.dordevan.contractiontimer.ui.ContractionTimerFragmentInjector;
import com.dordevan.contractiontimer.viewmodel.ContractionTimerViewModel;
import com.dordevan.duedate.ui.DueDateFragment;
import com.dordevan.duedate.ui.DueDateFragmentInjector;
import com.dordevan.duedate.viewmodel.DueDateViewModel;
import com.dordevan.goals.remote.GoalsRepository;
import com.dordevan.goals.remote.GoalsRestService;
import com.dordevan.goals.ui.GoalsFragment;
import com.dordevan.goals.ui.GoalsFragmentInjector;
import com.dordevan.goals.ui.GoalsViewModel;
import com.dordevan.healthassessment.remote.HealthAssessmentRepository;
import com.dordevan.healthassessment.ui.HealthAssessmentFragment;
import com.dordevan.healthassessment.ui.HealthAssessmentFragmentInjector;
import com.dordevan.healthassessment.ui.HealthAssessmentIntroFragment;
import com.dordevan.healthassessment.ui.HealthAssessmentIntroFragmentInjector;
import com.dordevan.healthassessment.viewmodel.HealthAssessmentIntroViewModel;
import com.dordevan.healthassessment.viewmodel.HealthAssessmentViewModel;
import com.dordevan.healthassessment.viewmodel.HealthAssessmentViewModelMembersInjector;
import com.dordevan.healthintegrations.DeviceInfoFragment;
import com.dordevan.healthintegrations.DeviceInfoFragmentInjector;
import com.dordevan.healthintegrations.DevicesFragment;
import com.dordevan.healthintegrations.DevicesFragmentInjector;
import com.dordevan.healthplan.HealthPlanFragment;
import com.dordevan.healthplan.HealthPlanFragmentInjector;
import com.dordevan.healthplan.HealthPlanVerificationFailedFragment;
import com.dordevan.healthplan.InfoCardsFragment;
import com.dordevan.healthplan.InfoCardsFragmentInjector;
import com.dordevan.healthplan.SearchEmployerFragment;
import com.dordevan.healthplan.SearchEmployerFragmentInjector;
import com.dordevan.healthplan.VerificationFailedFragmentInjector;
import com.dordevan.healthplan.data.repository.HealthPlanRepository;
import com.dordevan.healthplan.viewmodel.HealthPlanViewModel;
import com.dordevan.kickcounter.data.repository.KickCounterApiClient;
import com.dordevan.kickcounter.data.repository.KickCounterRepository;
import com.dordevan.kickcounter.ui.KickCounterFragment;
import com.dordevan.kickcounter.ui.KickCounterInjector;
import com.dordevan.kickcounter.viewmodel.KickCounterViewModel;
import com.dordevan.lookuptools.data.repository.LookupRepository;
import com.dordevan.lookuptools.data.repository.LookupRestService;
import com.dordevan.lookuptools.ui.FoodLookupFragment;
import com.dordevan.lookuptools.ui.FoodLookupFragmentInjector;
import com.dordevan.lookuptools.ui.SymptomsLookupFragment;
import com.dordevan.lookuptools.ui.SymptomsLookupFragmentInjector;
import com.dordevan.lookuptools.viewmodel.FoodLookupViewModel;
import com.dordevan.lookuptools.viewmodel.SymptomLookupViewModel;
import com.dordevan.pregnancy.ui.fragment.BaseFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.MoreMenuFragment;
import com.dordevan.pregnancy.ui.fragment.PregYourPrivacyFragment;
import com.dordevan.pregnancybyweek.data.repository.PregnancyByWeekRepository;
import com.dordevan.pregnancybyweek.data.repository.PregnancyByWeekRestService;
import com.dordevan.pregnancybyweek.ui.InTheWombViewerActivity;
import com.dordevan.pregnancybyweek.ui.InTheWombWeeksListFragment;
import com.dordevan.pregnancybyweek.ui.ViewerActivityInjector;
import com.dordevan.pregnancybyweek.ui.WeeksListFragmentInjector;
import com.dordevan.pregnancybyweek.viewmodel.PregnancyByWeekViewModel;
import com.dordevan.reportloss.ui.PregnancyFinishLossFragment;
import com.dordevan.reportloss.ui.PregnancyFinishLossFragmentInjector;
import com.dordevan.reportloss.ui.PregnancyReportLossFragment;
import com.dordevan.reportloss.ui.PregnancyReportLossFragmentInjector;
import com.dordevan.reportloss.viewmodel.PregnancyFinishLossViewModel;
import com.dordevan.reportloss.viewmodel.PregnancyReportLossViewModel;
import com.dordevan.wallet.WalletEnrollmentFragment;
import com.dordevan.wallet.WalletEnrollmentFragmentInjections;
import com.dordevan.wallet.WalletEnrollmentFragmentInjector;
import kotlin.Unit;
import com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialViewModel;
import com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialActivity;
import com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialInjector;
import com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialViewModel;
import com.britezo.nativehealth.activity.HealthHolderActivity;
import com.britezo.nativehealth.activity.HealthHolderPresenter;
import com.dordevan.ralrimex.ui.RalriMexStackFragment;
import com.dordevan.ralrimex.ui.RalriMexStackFragmentInjector;
import repository.AssessmentRepository;
import usecase.GetAssessmentData;
import com.dordevan.doctorappointment.remote.AppointmentRepository;
import com.dordevan.doctorappointment.ui.AppointmentActivity;
import com.dordevan.doctorappointment.ui.AppointmentActivityInjector;
import com.dordevan.doctorappointment.viewmodel.AppointmentViewModel;
import com.dordevan.awssdkwrapper.AwsPhotoUpload;
import com.dordevan.cyvalor.ui.CyvaLorFragment;
import com.dordevan.cyvalor.ui.CyvaLorFragmentInjector;
import com.dordevan.dlp.NewLogPageFragment;
import com.dordevan.dlp.NewLogPageFragmentInjector;
import com.dordevan.dlp.NewLogPageFragmentMembersInjector;
import com.dordevan.dlp.LogPageViewModel;
import com.dordevan.dlp.data.repository.LogPageRepository;
import com.dordevan.dlp.data.repository.LogPageRepository2;
import com.dordevan.dlp.data.repository.SectionMapper;
import com.dordevan.healthplan.HealthPlanLandingPageFragment;
import com.dordevan.healthplan.LandingPageFragmentInjector;
import com.dordevan.healthplan.viewmodel.HealthPlanLandingViewModel;
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity;
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivityInjector;
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivityMembersInjector;
import com.dordevan.pregnancy.ui.fragment.DoctorProviderFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.HospitalFragment;
import com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragment;
import com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragment_MembersInjector;
import com.dordevan.profile.healthconditions.HealthConditionsFragment;
import com.dordevan.profile.healthconditions.HealthConditionsFragmentInjector;
import com.dordevan.profile.mypartner.MyPartnerFragment;
import com.dordevan.profile.mypartner.MyPartnerFragmentInjector;
import com.dordevan.profile.personalinfo.PersonalInfoFragment;
import com.dordevan.profile.personalinfo.PersonalInfoFragmentInjector;
import com.dordevan.profile.pregnancy.mybaby.MyBabyFragment;
import com.dordevan.profile.pregnancy.mybaby.MyBabyFragmentInjector;
import com.dordevan.profile.pregnancy.myhealth.MyHealthFragment;
import com.dordevan.profile.pregnancy.myhealth.MyHealthFragmentInjector;
import com.dordevan.ralrimex.ui.RalriMexListFragment;
import com.dordevan.ralrimex.ui.RalriMexListFragmentInjector;
import com.dordevan.wallet.WalletVerificationFragment;
import com.dordevan.wallet.WalletVerificationFragmentInjector;
import com.dordevan.wallet.WalletVerificationViewModel;
import com.britezo.ovia.data.utils.CoroutineContextProvider;
import com.britezo.ovia.timeline.datasource.RemoteTimelineDataSource;
import com.britezo.ovia.timeline.util.InterstitialsController;
import com.britezo.ovia.timeline.util.TimelineFetcher;
import com.britezo.ovia.utils.ViewPastDataHelper;
import com.dordevan.health.remote.MyOviaPlusRepository;
import com.dordevan.health.ui.MyOviaPlusFragment;
import com.dordevan.health.ui.MyOviaPlusFragmentInjector;
import com.dordevan.health.ui.MyOviaPlusFragmentMembersInjector;
import com.dordevan.health.viewmodel.MyOviaPlusViewModel;
import com.dordevan.healthplan.HealthPlanIntents;
import com.dordevan.pathways.HealthPathwaysFragment;
import com.dordevan.pathways.HealthPathwaysFragmentInjector;
import com.dordevan.pathways.PathwaysRepository;
import com.dordevan.pathways.PathwaysViewModel;
import com.dordevan.pregnancy.ui.activity.LoginActivity;
import com.dordevan.pregnancy.ui.activity.LoginActivityInjector;
import com.dordevan.pregnancy.ui.activity.OnBoardingActivity;
import com.dordevan.pregnancy.ui.activity.OnBoardingActivityInjector;
import com.dordevan.pregnancy.ui.fragment.BabySizeDialogFragment;
import com.dordevan.pregnancy.ui.fragment.HealthcareInfoFragment;
import com.dordevan.pregnancy.ui.fragment.HealthcareInfoFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.calendar.CalendarFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.calendar.CalendarViewModel;
import com.dordevan.pregnancy.ui.fragment.calendar.PregnancyCalendarFragment;
import com.dordevan.pregnancy.ui.fragment.calendar.PregnancyCalendarFragment_MembersInjector;
import com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment;
import com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment_MembersInjector;
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelineFragment;
import com.britezo.ovia.timeline.ui.TimelineInjector;
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelineFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelineFragment_MembersInjector;
import com.dordevan.pregnancy.ui.fragment.timeline.TimelineListAdapter;
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineFragmentPresenter;
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelinePresenter;
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelinePresenterFactory;
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelinePresenterInjector;
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineView;
import com.britezo.ovia.timeline.mvp.TimelinePresenterBindings;
import app.image.ImageLoader2;
import app.timeline.mapper.DateResolver;
import app.timeline.mapper.MetaTypeDispatcher;
import app.timeline.mapper.TimelineTypesResolver;
import timeline.mapping.TimelineModelListMapper;
import timeline.mapping.TimelineResponseMapper;
import com.dordevan.profile.BaseProfileFragment;
import com.dordevan.profile.pregnancy.PregnancyProfileFragment;
import com.dordevan.profile.pregnancy.PregnancyProfileFragmentInjector;
import com.dordevan.profile.pregnancy.PregnancyProfileViewModel;
import com.dordevan.profile.remote.ProfileRepository;
import com.dordevan.profile.remote.ProfileRestService;
import com.dordevan.wallet.AuthorizedWalletApi;
import com.dordevan.wallet.WalletRepository;
import com.dordevan.weightchart.ChartRepository;
import com.dordevan.weightchart.ChartViewModel;
import com.dordevan.weightchart.WeightChartFragment;
import com.dordevan.weightchart.WeightChartFragmentInjector;

/**
 * The app's dependency graph (its singleton component), written by hand in the shape that
 * dagger-compiler gives a Hilt application: InjectingApplication builds it, and Hilt's runtime
 * managers (ActivityComponentManager, FragmentComponentManager, ServiceComponentManager, the
 * view-model factories) reach the nested components through the entry points below:
 *
 * <pre>
 * AppComponent (singleton)                      inject(PregnancyApplication)
 *   RetainedComponent (one per activity, survives rotation)
 *     ActivityComponent                         activity injectors
 *       FragmentComponent                       fragment injectors
 *   ViewModelComponent (one per Hilt view model) view model map
 *   ServiceComponent                            service injectors
 * </pre>
 *
 * Each singleton is made once, on first use. How to add an injector for a class of the build:
 * <ul>
 *   <li>an activity: add its {@code XxxActivityInjector} interface to {@link ActivityComponent}'s
 *   {@code implements} list and write its method there, setting each field through the class's
 *   {@code XxxMembersInjector} (or field setters) with {@code app.xxx()} singletons or
 *   {@code activity};</li>
 *   <li>a fragment: the same in {@link FragmentComponent} ({@code fragment} is the instance's
 *   host fragment);</li>
 *   <li>a service or receiver: the same in {@link ServiceComponent} or AppComponent itself;</li>
 *   <li>a Hilt view model: put its class and a provider into {@code viewModelProviders(..)};</li>
 *   <li>a worker with injected arguments: a creator in {@link #workerCreators()};</li>
 *   <li>a new singleton: a {@code single(...)} field and a public getter here.</li>
 * </ul>
 * When every interface that application/*Mixins.java lists is in the build, the nested classes
 * can extend those mixins instead of listing the interfaces.
 */
public final class AppComponent implements GeneratedComponent, ApplicationInjector,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        pelveza.ServiceComponentManager.ServiceComponentEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    /**
     * Set in the constructor, which runs after every field initializer below. That is why those
     * initializers only store lambdas and read the application through application() when a lambda
     * first runs.
     */
    private final Application application;

    /**
     * The only way in, since the constructor is private: every graph starts from a Builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds the one module the graph needs. Calling contextModule() twice keeps the last module
     * given.
     */
    public static final class Builder {
        private ApplicationContextModule contextModule;

        private Builder() {
        }

        /**
         * Rejects null at once (Preconditions.checkNotNull throws), so a missing module shows up
         * here and not inside some later get().
         */
        public Builder contextModule(ApplicationContextModule contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        /**
         * Throws an IllegalStateException naming ApplicationContextModule when contextModule() was
         * never called.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(contextModule, ApplicationContextModule.class);
            return new AppComponent(contextModule);
        }
    }

    /**
     * Only the application is taken from the module. Everything else is made lazily by the
     * DoubleCheck fields, on first get().
     */
    private AppComponent(ApplicationContextModule contextModule) {
        this.application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule);
    }

    /** A provider (and dagger.Lazy) that makes its value once, on first use. */
    private static <T> DoubleCheck<T> single(Provider<T> provider) {
        // The cast holds because each argument here is a fresh lambda, which DoubleCheck.lazy
        // wraps in a new DoubleCheck. Being both a Provider and a dagger.Lazy, one field can be
        // read with get() inside the graph and also handed out as a Lazy, as providerCache is.
        return (DoubleCheck<T>) DoubleCheck.lazy(provider);
    }

    // ---- singletons ----

    private final DoubleCheck<AppConfig> preferences = single(() -> new AppConfig(application()));

    /**
     * Depends on the settings, so its first get() also makes preferences. The interceptor,
     * Retrofit, the picasso client's user agent interceptor, RestService and several REST services
     * all read this one instance.
     */
    private final DoubleCheck<INetworkInfoProvider> networkInfoProvider =
            single(() -> new PregnancyNetworkInfoProvider(application(), preferences.get()));

    /**
     * One Moshi for the app, shared by the interceptor, Retrofit, the coaching repositories, the
     * log page fragment and LicensesActivity.
     */
    private final DoubleCheck<Moshi> moshi =
            single(() -> OviaNetworkCommonModule_ProvideMoshiBuilderFactory.provideMoshiBuilder().build());

    /**
     * The interceptor of the API client, built from the network info, the settings and Moshi. All
     * three therefore exist once the client is made.
     */
    private final DoubleCheck<OviaInterceptor> oviaInterceptor = single(() ->
            OviaInterceptor_Factory.newInstance(networkInfoProvider.get(), preferences.get(), moshi.get()));

    /**
     * The client of the app's APIs and of the checklist service. The picasso client and the gear
     * API are built on top of it, so the first get() of any of them builds it first.
     */
    private final DoubleCheck<OkHttpClient> okHttpClient = single(() ->
            OviaNetworkCommonModule_ProvideOkHttpClientFactory.provideOkHttpClient(oviaInterceptor.get(), (Interceptor) null));

    /**
     * A second client for images, made from the API client plus a user agent interceptor on the
     * network info. It goes to PicassoInitializer in inject(PregnancyApplication), so it and the
     * whole client chain are made while the application is set up.
     */
    private final DoubleCheck<OkHttpClient> picassoClient = single(() ->
            OviaNetworkCommonModule_ProvidePicassoClientFactory.providePicassoClient(okHttpClient.get(),
                    UserAgentInterceptor_Factory.newInstance(networkInfoProvider.get()), application()));

    /**
     * One Retrofit for the app, built from Moshi, the API client and the network info. The REST
     * APIs, the ad loader service, the profile service and most repositories below create their
     * services from it.
     */
    private final DoubleCheck<Retrofit> retrofit = single(() ->
            OviaNetworkRetrofitModule.provideRetrofit(moshi.get(), okHttpClient.get(), networkInfoProvider.get()));

    /**
     * The main REST API. RestService, the lookup, week-by-week and birth report services and the
     * health screen's presenter all take it.
     */
    private final DoubleCheck<IOviaRestService> oviaRestApi = single(() ->
            OviaNetworkCommonModule_ProvideIOviaRestServiceFactory.provideIOviaRestService(retrofit.get()));
    /** One for the app: the name stack hands its swipes to the names list through it. */
    private final DoubleCheck<com.dordevan.ralrimex.remote.RalriMexRepository> ralriMexRepository = single(() ->
            new com.dordevan.ralrimex.remote.RalriMexRepository(new com.dordevan.ralrimex.remote.RalriMexRestService(retrofit.get())));

    /**
     * Built straight from the OkHttp client, not from the shared Retrofit, yet it shares the same
     * client and its interceptor.
     */
    private final DoubleCheck<IGearRestService> gearRestApi = single(() ->
            OviaNetworkCommonModule_ProvideIGearRestServiceFactory.provideIGearRestService(okHttpClient.get()));

    /**
     * The pregnancy API, the fifth part RestService is made from.
     */
    private final DoubleCheck<IPregnancyRestService> pregnancyRestApi =
            single(() -> PregnancyNetworkModule.provideIPregnancyRestService(retrofit.get()));

    /**
     * The app's central REST facade, taken by many screens, workers and view models below. Its
     * first get() builds the settings, the network info, Moshi, the interceptor, the client,
     * Retrofit and the main, gear and pregnancy APIs, in that dependency order.
     */
    private final DoubleCheck<RestService> restService = single(() -> new RestService(preferences.get(),
            networkInfoProvider.get(), oviaRestApi.get(), gearRestApi.get(), pregnancyRestApi.get()));

    /**
     * Created by the shared Retrofit, so it talks to the same server with the same client and
     * converters setup as the other APIs.
     */
    private final DoubleCheck<AdLoaderService> adLoaderService =
            single(() -> retrofit.get().create(AdLoaderService.class));

    /**
     * The lookup database. LookupRefreshService, the lookup repositories and the application all
     * get their DAO or handle from this one instance, so a refresh writes where the lookup screens
     * read.
     */
    private final DoubleCheck<LookupDatabase> lookupDatabase =
            single(() -> LookupDatabaseModule.INSTANCE.provideLookupDatabase(application()));

    /**
     * The app id is read from the string resources on first use. The application, the push
     * service, HelpshiftHolderActivity and the notification pull worker share this one wrapper.
     */
    private final DoubleCheck<HelpshiftWrapper> helpshift =
            single(() -> new HelpshiftWrapper(application().getString(R.string.helpshift_app_id)));

    /**
     * One handler of the avatar file, shared by the application, the timeline fragment, its
     * presenter and the coaching conversation screen.
     */
    private final DoubleCheck<AvatarFileHandler> avatarFileHandler = single(() -> new AvatarFileHandler(application()));

    /**
     * Built with its no-argument constructor. The application, the main activity, the privacy,
     * more-menu, inbox, pathways and Ovia Plus screens, the timeline and the health plan
     * interstitial all read this same instance.
     */
    private final DoubleCheck<RemoteConfig> remoteConfig = single(RemoteConfig::new);

    /**
     * The provider data cache: nothing is cached until the health part's HealthCacheRepository
     * is in the build, so clearing it has nothing to remove.
     */
    private final DoubleCheck<ProviderCache> providerCache = single(() -> key -> { });

    /** The health tab's cache database, as the debug menu's "Clear health tab cache" clears it. */
    private final DoubleCheck<HealthCacheRepository> healthCacheRepository = single(() ->
            HealthRepositoryModule.provideHealthRepository(
                    HealthDatabaseModule.provideHealthDatabase(application()),
                    DynamicDataMapperModule.provideDynamicDataMapper()));

    /**
     * Holds the worker creator map, built once when inject(PregnancyApplication) asks for the
     * factory. Later workers reuse that map.
     */
    private final DoubleCheck<AppWorkerFactory> workerFactory =
            single(() -> new AppWorkerFactory(workerCreators()));

    /**
     * The field initializers' lambdas call this only when they run, by which time the constructor
     * has set the field.
     */
    public Application application() {
        return application;
    }

    /**
     * The app's settings object, read by most injectors below and by every getter-built singleton
     * that needs settings.
     */
    public AppConfig preferences() {
        return preferences.get();
    }

    /**
     * Callers outside the graph get the same Moshi that the interceptor and Retrofit were built
     * with.
     */
    public Moshi moshi() {
        return moshi.get();
    }

    /**
     * The same client the application receives in inject(PregnancyApplication) and the checklist
     * service is built on.
     */
    public OkHttpClient okHttpClient() {
        return okHttpClient.get();
    }

    /**
     * Like the other getters, this makes its singleton on the first call, so code outside the
     * graph gets the instance the screens get.
     */
    public RestService restService() {
        return restService.get();
    }

    public AdLoaderService adLoaderService() {
        return adLoaderService.get();
    }

    public LookupDatabase lookupDatabase() {
        return lookupDatabase.get();
    }

    public HelpshiftWrapper helpshift() {
        return helpshift.get();
    }

    public AvatarFileHandler avatarFileHandler() {
        return avatarFileHandler.get();
    }

    public RemoteConfig remoteConfig() {
        return remoteConfig.get();
    }

    /** The app's Retrofit (its server URL setting), for services built outside this component. */
    public Retrofit retrofit() {
        return retrofit.get();
    }

    /**
     * Returned as a dagger.Lazy, not as the cache, so the cache is made only when a holder first
     * calls get(). The application, the health plan screen, the health assessment view model and
     * every timeline presenter share this one Lazy.
     */
    public Lazy<ProviderCache> providerCache() {
        return providerCache;
    }

    /**
     * The timeline's list mapper (cards of the supported types go to the list, the rest to the
     * header); the home timeline's presenter and the oldest NetworkService's header read through it.
     */
    public TimelineModelListMapper timelineListMapper() {
        // A fresh mapper per call. The anonymous resolver has no body, so it keeps what the
        // interface itself provides, and this one instance goes to the UI mapper, the dispatcher
        // and the list mapper so all three classify cards alike.
        TimelineTypesResolver types = new TimelineTypesResolver() { };
        // Built from the inside out: the UI mapper turns a card into a model, the dispatcher picks
        // by meta type with an empty map of extra mappers, and the list mapper builds the list
        // from it.
        TimelineModelListMapper listMapper = new TimelineModelListMapper(new MetaTypeDispatcher(
                new app.timeline.TimelineUiMapper(application, null, new DateResolver(application), types),
                Collections.emptyMap(), types), types);
        // The card types of the timeline list: logged entries (weight 19, blood pressure 68, activity
        // 96, nutrition 66, mood 17, sleep 67, symptoms 18, medications 510, ovation 101,
        // contractions 505, notes 501, milestones 502), sponsored 138 and other articles 2050-2061,
        // critical alerts 508 and data 1009, as the older Timeline model's getSupportedTypes lists them.
        listMapper.setSupportedTypes(new HashSet<>(Arrays.asList(19, 68, 96, 66, 17, 67, 18, 510, 101, 505,
                138, 2050, 2051, 2052, 2053, 2054, 2056, 2057, 2058, 2060, 2061, 508, 1009, 501, 502)));
        // Each caller gets its own mapper with the supported types already set.
        // timelinePresenter() also wraps that same mapper in the header mapper.
        return listMapper;
    }

    /** Workers that take injected arguments, by class name; WorkManager builds the others. */
    private Map<String, kotlin.jvm.functions.Function2<Context, androidx.work.WorkerParameters, androidx.work.ListenableWorker>> workerCreators() {
        // Keyed by each worker's class name. Each creator runs for every worker instance it is
        // asked for, so a worker gets its own context and parameters together with the graph's
        // shared singletons.
        Map<String, kotlin.jvm.functions.Function2<Context, androidx.work.WorkerParameters, androidx.work.ListenableWorker>> creators = new HashMap<>();
        // The refresh worker writes through a DAO of the shared lookup database, the same one the
        // lookup repositories read.
        creators.put(LookupRefreshService.class.getName(), (context, params) ->
                new LookupRefreshService(context, params, restService.get(),
                        LookupDatabaseModule.INSTANCE.provideLookupDao(lookupDatabase.get())));
        // This worker and the next two take the same pair: the REST facade and the settings.
        creators.put(FetchPartnerDataWorker.class.getName(), (context, params) ->
                new FetchPartnerDataWorker(context, params, restService.get(), preferences.get()));
        creators.put(FetchCountriesWorker.class.getName(), (context, params) ->
                new FetchCountriesWorker(context, params, restService.get(), preferences.get()));
        creators.put(UpdateLocaleWorker.class.getName(), (context, params) ->
                new UpdateLocaleWorker(context, params, restService.get(), preferences.get()));
        // The pull worker takes only the shared wrapper, with no REST facade or settings.
        creators.put(HelpshiftNotificationPullService.class.getName(), (context, params) ->
                new HelpshiftNotificationPullService(context, params, helpshift.get()));
        // Builds two new repositories per run around the shared REST facade. The cast means the
        // application must implement AppDelegate, or creating this worker throws a
        // ClassCastException.
        creators.put(PregnancySettingsService.class.getName(), (context, params) ->
                new PregnancySettingsService(context, params, restService.get(), preferences.get(), (AppDelegate) application,
                        new OviaRepository(restService.get()), new HealthPlanRepository(restService.get())));
        // Built on the first get() of workerFactory. Adding a worker here after that point has no
        // effect on the running factory.
        return creators;
    }

    // ---- the application ----

    @Override
    public void inject(PregnancyApplication instance) {
        // Taken first, so the settings exist before the initializers that read them, such as
        // SentryInitializer, are made.
        AppConfig config = preferences.get();
        app.main.ApplicationInjector.setPreferences(instance, config);
        // Each call makes a new controller holding a debug logging initializer and then an Amplify
        // initializer, in that order.
        app.main.ApplicationInjector.setInitializer(instance,
                new InitializationController(new DebugLoggingInitializer(), new AmplifyInitializer()));
        // The key and the signature are read from the app's string resources at injection time.
        app.main.ApplicationInjector.setAlchemerInitializer(instance, new AlchemerInitializer(new AlchemerInfo(
                instance.getString(R.string.alchemer_app_key), instance.getString(R.string.alchemer_app_signature))));
        // The DSN comes from the string resources. The settings are passed along with it.
        app.main.ApplicationInjector.setSentryInitializer(instance, new SentryInitializer(instance.getString(R.string.sentry_dsn), config));
        // This get() builds the picasso client, and through it the API client, the interceptor,
        // the network info and Moshi, while the application is being set up.
        app.main.ApplicationInjector.setPicassoInitializer(instance, new PicassoInitializer(picassoClient.get()));
        app.main.ApplicationInjector.setAvatarFileHandler(instance, avatarFileHandler.get());
        // Hands over the Lazy itself, so the provider cache is not made here.
        app.main.ApplicationInjector.setLazyProvider(instance, providerCache);
        app.main.ApplicationInjector.setHelpshift(instance, helpshift.get());
        // The same API client the graph's REST services use, not the picasso client.
        app.main.ApplicationInjector.setHttpClient(instance, okHttpClient.get());
        app.main.ApplicationInjector.setRemoteConfig(instance, remoteConfig.get());
        // A new tracker per application, made from the application itself.
        app.main.ApplicationInjector.setGearTracker(instance, new GearTracker(instance));
        // Getting the factory here is what builds the worker creator map.
        app.main.ApplicationInjector.setWorkerFactory(instance, workerFactory.get());
        PregnancyApplicationSetters.setTracker(instance, adLoaderService.get());
        PregnancyApplicationSetters.setLookupDatabase(instance, lookupDatabase.get());
        PregnancyApplicationSetters.setRemoteConfig(instance, restService.get());
    }

    /**
     * No value is bound, so the Hilt code that reads this set uses its own default for the
     * fragment context fix.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new builder on each call. savedStateHandleHolder(null) throws at once, and build()
        // throws an IllegalStateException unless a holder was set.
        return new ActivityRetainedComponentBuilder() {
            private SavedStateHandleHolder holder;

            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
                holder = Preconditions.checkNotNull(savedStateHandleHolder);
                return this;
            }

            @Override
            public dagger.hilt.android.components.ActivityRetainedComponent build() {
                Preconditions.checkBuilderRequirement(holder, SavedStateHandleHolder.class);
                // Each build makes a separate RetainedComponent, with its own lifecycle and its
                // own holder.
                return new RetainedComponent(holder);
            }
        };
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        // Same rules as the retained builder: service() must come before build(), and null is
        // rejected at once.
        return new ServiceComponentBuilder() {
            private Service service;

            @Override
            public ServiceComponentBuilder service(Service service) {
                this.service = Preconditions.checkNotNull(service);
                return this;
            }

            @Override
            public dagger.hilt.android.components.ServiceComponent build() {
                Preconditions.checkBuilderRequirement(service, Service.class);
                // The component remembers the service, so handlers made in it, such as the push
                // handler, are built from that service.
                return new ServiceComponent(service);
            }
        };
    }

    /** The same builder, for services that use the in-repo copy of the service manager. */
    @Override
    public ServiceComponentBuilder getServiceComponentBuilder() {
        return serviceComponentBuilder();
    }

    /** Builds the component of one Hilt view model. */
    ViewModelComponentBuilder viewModelComponentBuilder() {
        // Both the handle and the lifecycle must be set before build(), or it throws an
        // IllegalStateException. Each build yields one component, and the provider map it serves
        // reads that component's handle.
        return new ViewModelComponentBuilder() {
            private SavedStateHandle handle;
            private ViewModelLifecycle lifecycle;

            @Override
            public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
                handle = Preconditions.checkNotNull(savedStateHandle);
                return this;
            }

            @Override
            public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
                lifecycle = Preconditions.checkNotNull(viewModelLifecycle);
                return this;
            }

            @Override
            public dagger.hilt.android.components.ViewModelComponent build() {
                Preconditions.checkBuilderRequirement(handle, SavedStateHandle.class);
                Preconditions.checkBuilderRequirement(lifecycle, ViewModelLifecycle.class);
                return new ViewModelComponent(handle, lifecycle);
            }
        };
    }

    /**
     * The Hilt view models of the build, by class, each made in its own view model component
     * (its SavedStateHandle is the screen's arguments). Repositories are made per view model, but
     * for the community's, which the community screens share.
     * The providers only run when a view model is asked for.
     */
    private Map<Class<?>, Provider<ViewModel>> viewModelProviders(ViewModelComponent component) {
        // A new map with new lambdas on every call. Nothing is constructed until Hilt calls get()
        // on the one provider it needs, so making the map costs no repositories or network calls.
        Map<Class<?>, Provider<ViewModel>> providers = new HashMap<>();
        // Like most entries, this reads singletons at get() time, so the view model sees the REST
        // facade that exists then.
        providers.put(ForgotPasswordViewModel.class, () -> new ForgotPasswordViewModel(restService.get()));
        providers.put(MyQViewModel.class, () -> new MyQViewModel(restService.get(), preferences.get()));
        // The settings screen gets one device app row, with its icon and name from resources.
        // AppUtils.isUsUser is worked out from the settings when the view model is made, not when
        // the map is built.
        providers.put(SettingsViewModel.class, () -> new SettingsViewModel(new OviaRepository(restService.get()),
                preferences.get(), Collections.singletonList(new DeviceAppIcon(R.drawable.ic_health_connect,
                        application.getString(R.string.healthConnectName))), true,
                AppUtils.isUsUser(preferences.get()), true, true));
        providers.put(EmailSettingsViewModel.class, () -> new EmailSettingsViewModel(restService.get()));
        providers.put(com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsViewModel.class, () ->
                new com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsViewModel(restService.get()));
        // Lambdas read component.savedStateHandle only when they run, so each view model gets the
        // handle of the component that made it.
        providers.put(EmailIdentityVerificationViewModel.class, () -> new EmailIdentityVerificationViewModel(
                restService.get(), preferences.get(), component.savedStateHandle));
        // Articles get a new repository and a new REST client per view model, both on the shared
        // Retrofit.
        providers.put(ArticlesViewModel.class, () -> new ArticlesViewModel(
                new ArticlesRepository(new ArticlesRestClient(retrofit.get())), component.savedStateHandle));
        providers.put(SecureAccessViewModel.class, () -> new SecureAccessViewModel(preferences.get()));
        // Both coaching repositories are made per view model from Moshi and the REST facade, so
        // the inbox, a conversation and the start screen each hold their own repository.
        providers.put(com.dordevan.coaching.viewmodel.InboxViewModel.class, () -> new com.dordevan.coaching.viewmodel.InboxViewModel(
                new com.dordevan.coaching.data.repository.InboxRepository(moshi.get(), restService.get())));
        providers.put(com.dordevan.coaching.viewmodel.ConversationViewModel.class, () -> new com.dordevan.coaching.viewmodel.ConversationViewModel(
                preferences.get(), new ConversationRepository(moshi.get(), restService.get())));
        providers.put(StartConversationViewModel.class, () -> new StartConversationViewModel(
                new ConversationRepository(moshi.get(), restService.get()), preferences.get()));
        // All six community view models call communityRepository(), which returns the one shared
        // repository, unlike the per-view-model repositories around them.
        providers.put(AudienceViewModel.class, () -> new AudienceViewModel(communityRepository(), component.savedStateHandle));
        providers.put(HomeViewModel.class, () -> new HomeViewModel(communityRepository()));
        providers.put(com.dordevan.community.viewmodel.ContextMenuViewModel.class, () -> new com.dordevan.community.viewmodel.ContextMenuViewModel(communityRepository()));
        providers.put(CommunitySearchViewModel.class, () -> new CommunitySearchViewModel(communityRepository()));
        providers.put(WriteQuestionViewModel.class, () -> new WriteQuestionViewModel(communityRepository(), component.savedStateHandle));
        providers.put(QuestionViewModel.class, () -> new QuestionViewModel(communityRepository(), component.savedStateHandle));
        // The contraction history source is built on the settings and Retrofit, then wrapped with
        // the REST facade. The settings go in a second time, to the view model itself.
        providers.put(ContractionTimerViewModel.class, () -> new ContractionTimerViewModel(
                new ContractionTimerRepository(new ContractionHistoryDataSource(preferences.get(), retrofit.get()), restService.get()),
                preferences.get()));
        // The due date view model takes its screen's saved state as well as the settings and the
        // REST facade.
        providers.put(DueDateViewModel.class, () -> new DueDateViewModel(preferences.get(), restService.get(), component.savedStateHandle));
        // GoalsRepository takes the settings twice: directly, and inside its own REST service.
        providers.put(GoalsViewModel.class, () -> new GoalsViewModel(new GoalsRepository(restService.get(),
                new GoalsRestService(preferences.get(), retrofit.get()), preferences.get())));
        // The intro and the assessment each build their own HealthAssessmentRepository on Retrofit
        // and the REST facade.
        providers.put(HealthAssessmentIntroViewModel.class, () -> new HealthAssessmentIntroViewModel(
                new HealthAssessmentRepository(retrofit.get(), restService.get())));
        // Built in two steps: the constructor runs, then the native health source is set before
        // the view model is returned. Its first use therefore already sees the provider cache
        // Lazy.
        providers.put(HealthAssessmentViewModel.class, () -> {
            HealthAssessmentViewModel assessment = new HealthAssessmentViewModel(
                    new HealthAssessmentRepository(retrofit.get(), restService.get()), component.savedStateHandle, preferences.get());
            HealthAssessmentViewModelMembersInjector.injectNativeHealthDataSource(assessment, providerCache);
            return assessment;
        });
        // The health plan gets a new repository around the REST facade, the settings and its saved
        // state.
        providers.put(HealthPlanViewModel.class, () -> new HealthPlanViewModel(new HealthPlanRepository(restService.get()),
                preferences.get(), component.savedStateHandle));
        providers.put(KickCounterViewModel.class, () -> new KickCounterViewModel(
                new KickCounterRepository(new KickCounterApiClient(preferences.get(), retrofit.get()), restService.get()),
                preferences.get()));
        // lookupRepository() makes a new repository per call, so the food and symptom screens
        // don't share one, though both read through the same lookup DAO.
        providers.put(FoodLookupViewModel.class, () -> new FoodLookupViewModel(lookupRepository()));
        providers.put(SymptomLookupViewModel.class, () -> new SymptomLookupViewModel(preferences.get(), lookupRepository()));
        // Gets a new week-by-week REST service, the same kind InTheWombViewerActivity is given.
        providers.put(PregnancyByWeekViewModel.class, () -> new PregnancyByWeekViewModel(
                new PregnancyByWeekRepository(pregnancyByWeekRestService())));
        // The finish-loss view model takes its saved state, and the report-loss one below takes
        // only the REST facade.
        providers.put(PregnancyFinishLossViewModel.class, () -> new PregnancyFinishLossViewModel(
                restService.get(), preferences.get(), component.savedStateHandle));
        providers.put(PregnancyReportLossViewModel.class, () -> new PregnancyReportLossViewModel(restService.get()));
        // The stack view model also receives the application as a third argument; the list view
        // model below doesn't.
        providers.put(com.dordevan.ralrimex.viewmodel.RalriMexStackViewModel.class, () ->
                new com.dordevan.ralrimex.viewmodel.RalriMexStackViewModel(ralriMexRepository.get(), preferences.get(), application()));
        providers.put(com.dordevan.ralrimex.viewmodel.RalriMexListViewModel.class, () ->
                new com.dordevan.ralrimex.viewmodel.RalriMexListViewModel(ralriMexRepository.get(), preferences.get()));
        // The birth report service is made from the settings, Retrofit, the network info and the
        // main and gear APIs, the same five parts as the lookup and week-by-week services.
        providers.put(com.dordevan.cyvalor.viewmodel.CyvaLorViewModel.class, () ->
                new com.dordevan.cyvalor.viewmodel.CyvaLorViewModel(new cyvalor.api.BirthReportRestService(preferences.get(),
                        retrofit.get(), networkInfoProvider.get(), oviaRestApi.get(), gearRestApi.get()), preferences.get()));
        // Two health plan view models, this and HealthPlanViewModel, each get their own
        // HealthPlanRepository.
        providers.put(HealthPlanLandingViewModel.class, () -> new HealthPlanLandingViewModel(preferences.get(),
                new HealthPlanRepository(restService.get())));
        // walletRepository() is rebuilt per call, so this view model and MyOviaPlusViewModel each
        // hold their own wallet repository.
        providers.put(WalletVerificationViewModel.class, () -> new WalletVerificationViewModel(preferences.get(),
                walletRepository(), component.savedStateHandle));
        // The appointment view model takes the saved state first, then a new repository and the
        // settings.
        providers.put(AppointmentViewModel.class, () -> new AppointmentViewModel(component.savedStateHandle,
                new AppointmentRepository(restService.get()), preferences.get()));
        providers.put(AdPersonalizationInterstitialViewModel.class, () -> new AdPersonalizationInterstitialViewModel(
                restService.get(), preferences.get()));
        // The consent view model gets a new OviaRepository, with no settings.
        providers.put(GeneralDataProcessingConsentInterstitialViewModel.class, () -> new GeneralDataProcessingConsentInterstitialViewModel(
                new OviaRepository(restService.get())));
        providers.put(CalendarViewModel.class, () -> new CalendarViewModel(restService.get(), preferences.get()));
        // Ovia Plus gets a repository on Retrofit and the REST facade, the settings, its own
        // wallet repository and the saved state.
        providers.put(MyOviaPlusViewModel.class, () -> new MyOviaPlusViewModel(new MyOviaPlusRepository(retrofit.get(), restService.get()),
                preferences.get(), walletRepository(), component.savedStateHandle));
        providers.put(PathwaysViewModel.class, () -> new PathwaysViewModel(new PathwaysRepository(restService.get())));
        providers.put(ChartViewModel.class, () -> new ChartViewModel(new ChartRepository(restService.get(), preferences.get())));
        // profileRepository() creates its REST service from Retrofit on each call. The view model
        // also gets the ad loader service.
        providers.put(PregnancyProfileViewModel.class, () -> new PregnancyProfileViewModel(profileRepository(),
                preferences.get(), adLoaderService.get()));
        // The log page repository wraps a second repository on the settings and Retrofit, plus a
        // section mapper. Photos go through the AwsPhotoUpload instance for the application.
        providers.put(LogPageViewModel.class, () -> new LogPageViewModel(new LogPageRepository(
                new LogPageRepository2(preferences.get(), retrofit.get()), restService.get(), new SectionMapper(preferences.get())),
                preferences.get(), AwsPhotoUpload.getInstance(application), component.savedStateHandle));
        // A view model class missing from this map isn't made by the Hilt factory, because
        // hiltViewModelKeys() is built from these same keys.
        return providers;
    }

    private WalletRepository walletRepository() {
        // New on each call: every caller gets a repository with its own authorized wallet API on
        // the settings and Retrofit.
        return new WalletRepository(restService.get(), new AuthorizedWalletApi(preferences.get(), retrofit.get()));
    }

    private ProfileRepository profileRepository() {
        return new ProfileRepository(restService.get(), retrofit.get().create(ProfileRestService.class), preferences.get());
    }

    /** One for the app: the question screen pages through the lists that the community home cached in it. */
    private final DoubleCheck<CommunityRepository> communityRepository = single(() ->
            new CommunityRepository(new CommunityApiClient(preferences.get(), retrofit.get())));

    /**
     * The only repository shared among the view models. Its DoubleCheck field sits just above and,
     * like the others, is filled on first use.
     */
    private CommunityRepository communityRepository() {
        return communityRepository.get();
    }

    private LookupRepository lookupRepository() {
        // The REST service and the DAO wrapper are made anew, but the DAO comes from the shared
        // lookup database.
        return new LookupRepository(new LookupRestService(preferences.get(), retrofit.get(), networkInfoProvider.get(),
                oviaRestApi.get(), gearRestApi.get()), LookupDatabaseModule.INSTANCE.provideLookupDao(lookupDatabase.get()));
    }

    private PregnancyByWeekRestService pregnancyByWeekRestService() {
        // Used by the week-by-week view model and the viewer activity. Each call makes a new
        // service on the shared singletons.
        return new PregnancyByWeekRestService(preferences.get(), retrofit.get(), networkInfoProvider.get(),
                oviaRestApi.get(), gearRestApi.get());
    }

    /** Each checklist presenter loads its checklist from the checklist service with the app's client. */
    private com.dordevan.checklists.di.ChecklistModule.ChecklistPresenterFactory checklistPresenterFactory() {
        // Each create() builds a new presenter with a new checklist service on the API client and
        // a new element factory. The checklist fragment's injector wraps this factory to fill in
        // the presenter's fields.
        return (navigator, eventId) -> new com.dordevan.checklists.ChecklistPresenter(navigator, eventId,
                com.dordevan.checklists.di.ChecklistModule.createChecklistService(okHttpClient.get()),
                new com.dordevan.checklists.ChecklistElementFactory(new com.britezo.layoutapi.presentation.viewmodel.OviaElementFactory()));
    }

    /**
     * The community question screen's banner: the texts come from the community banner phrases
     * the app keeps, by field name; without them the banner stays hidden.
     */
    private CommunityCovidPhrases communityCovidPhrases() {
        // Read when the question fragment is injected, so later changes to the saved phrases or
        // country don't reach a fragment that is already injected.
        AppConfig config = preferences.get();
        CommunityPhrases phrases = config.getCommunityPhrases();
        // With no saved phrases the map is empty. The first five texts then become "" through
        // phrase(), the three second-link values are passed as null, and a null country becomes ""
        // too.
        Map<String, String> texts = phrases != null ? phrases.getPhrases() : Collections.<String, String>emptyMap();
        String country = config.getUserCountryCode();
        return new CommunityCovidPhrases(phrases, country != null ? country : "",
                phrase(texts, "covidTextStart"), phrase(texts, "covidTextEnd"),
                phrase(texts, "covidLink1Text"), phrase(texts, "covidLink1Url"), phrase(texts, "covidLink1Title"),
                texts.get("covidLink2Text"), texts.get("covidLink2Url"), texts.get("covidLink2Title"));
    }

    private static String phrase(Map<String, String> texts, String key) {
        // Turns a missing key into an empty string, so the first link's texts are never null.
        String text = texts.get(key);
        return text != null ? text : "";
    }

    /** The classes that Hilt's view model factory builds itself. */
    Map<Class<?>, Boolean> hiltViewModelKeys() {
        // Builds the provider map only for its keys. None of its providers runs, so the null
        // component passed in is never read.
        Map<Class<?>, Boolean> keys = new HashMap<>();
        for (Class<?> key : viewModelProviders(null).keySet()) {
            keys.put(key, Boolean.TRUE);
        }
        return keys;
    }

    DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory() {
        // A new factory on every call, from fresh keys and a fresh view model builder. The
        // activity and fragment components both return it uncached.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                hiltViewModelKeys(), viewModelComponentBuilder());
    }

    // ---- one activity's retained scope ----

    final class RetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent,
            GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

        final SavedStateHandleHolder savedStateHandleHolder;

        /**
         * One lifecycle per retained component, made on the first getActivityRetainedLifecycle()
         * call and returned on every later one.
         */
        private final DoubleCheck<ActivityRetainedLifecycle> lifecycle = single(
                ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory::provideActivityRetainedLifecycle);

        RetainedComponent(SavedStateHandleHolder savedStateHandleHolder) {
            this.savedStateHandleHolder = savedStateHandleHolder;
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle.get();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // A new builder on each call. activity() must be given before build(), and the new
            // component keeps this retained component as its parent.
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = Preconditions.checkNotNull(activity);
                    return this;
                }

                @Override
                public dagger.hilt.android.components.ActivityComponent build() {
                    Preconditions.checkBuilderRequirement(activity, Activity.class);
                    return new ActivityComponent(RetainedComponent.this, activity);
                }
            };
        }
    }

    // ---- one activity ----

    final class ActivityComponent implements dagger.hilt.android.components.ActivityComponent,
            GeneratedComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            pelveza.FragmentComponentManager.FragmentComponentEntryPoint,
            SplashActivityInjector,
            WelcomeActivityCallback,
            MainActivityInjector,
            FragmentHolderActivityInjector,
            IntentFilterActivityInjector,
            HelpshiftActivityInjector,
            OviaVideoInjector,
            LicensesActivityInjector,
            PinActivityInjector,
            ViewerActivityInjector,
            LoginActivityInjector,
            OnBoardingActivityInjector,
            AddEntryDelegateActivityInjector,
            AppointmentActivityInjector,
            com.britezo.nativehealth.activity.ActivityInjector,
            GeneralDataProcessingConsentInterstitialInjector,
            com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialInjector,
            com.britezo.ovia.ui.activity.hpeinterstitial.HpeInterstitialInjector {

        /**
         * Fragment components reach the host activity through this field, for the banner ad
         * presenters and the profile intent.
         */
        final RetainedComponent retained;
        final Activity activity;

        ActivityComponent(RetainedComponent retained, Activity activity) {
            this.retained = retained;
            this.activity = activity;
        }

        /**
         * A handle to the outer graph. As an inner class, the injectors below read its singleton
         * fields directly.
         */
        AppComponent app() {
            return AppComponent.this;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call builds the factory again from the outer graph; nothing is cached per
            // activity.
            return internalFactoryFactory();
        }

        @Override
        public void injectSplashActivity(SplashActivity splash) {
            splash.setOviaConfig(preferences.get());
            splash.setRestService(restService.get());
        }

        @Override
        public void injectWelcomeActivity(WelcomeActivity welcome) {
            welcome.setRestService(restService.get());
            welcome.setConfig(preferences.get());
            // Built from this component's activity rather than from the parameter; the data
            // factory gets the activity the component was made for.
            welcome.setData(WelcomeActivityDataFactory.provideWelcomeActivityData(activity));
        }

        @Override
        public void injectMainActivity(MainActivity main) {
            // The three members get the settings, the REST facade and the remote config, all
            // app-wide singletons.
            MainActivityMembersInjector.injectFirstDependency(main, preferences.get());
            MainActivityMembersInjector.injectSecondDependency(main, restService.get());
            MainActivityMembersInjector.injectHpe(main, remoteConfig.get());
        }

        /** FragmentHolderActivity injects no fields of its own. */
        @Override
        public void injectFragmentHolderActivity(FragmentHolderActivity holder) {
        }

        @Override
        public void injectIntentFilterActivity(IntentFilterActivity filter) {
            filter.setConfiguration(preferences.get());
            filter.setRestService(restService.get());
            // The first two members get the ad loader service and the application, which must
            // implement AppDelegate or the cast throws.
            IntentFilterActivityMembersInjector.injectFirstDependency(filter, adLoaderService.get());
            IntentFilterActivityMembersInjector.injectSecondDependency(filter, (AppDelegate) application);
            IntentFilterActivityMembersInjector.injectThirdDependency(filter, preferences.get());
            // A method reference: the activity gets a function that builds main activity intents,
            // not an intent.
            IntentFilterActivityMembersInjector.injectFourthDependency(filter, MainActivity.Companion::createIntent);
            // A new video ad presenter per injected activity.
            IntentFilterActivityMembersInjector.injectFifthDependency(filter, new VideoAdPresenter());
        }

        @Override
        public void inject(HelpshiftHolderActivity helpshiftActivity) {
            helpshiftActivity.helpshiftWrapper = helpshift.get();
            helpshiftActivity.config = preferences.get();
        }

        @Override
        public void injectOviaVideoActivity(OviaVideoActivity video) {
            video.appPreferences = preferences.get();
        }

        @Override
        public void injectActivity(LicensesActivity licenses) {
            LicensesActivityFieldInjector.injectMoshi(licenses, moshi.get());
        }

        @Override
        public void injectPinActivity(PinActivity pin) {
            pin.config = preferences.get();
        }

        @Override
        public void injectActivity(InTheWombViewerActivity viewer) {
            // A new week-by-week service per viewer, not a singleton.
            viewer.restService = pregnancyByWeekRestService();
            viewer.config = preferences.get();
        }

        @Override
        public void injectLoginActivity(LoginActivity login) {
            login.restService = restService.get();
            // Cast, so the application class must implement AppDelegate.
            login.appDelegate = (AppDelegate) application;
            login.oviaConfig = preferences.get();
            // The onboarding data is set before the presenter. The presenter gets the REST facade,
            // the settings and the activity itself.
            app.onboarding.signup.OnboardingBindings.setOnboardingData(login,
                    com.britezo.pregnancy.di.activity.ActivityOnboardingHelper.buildOnboardingData(login));
            app.onboarding.signup.OnboardingBindings.setPresenter(login,
                    new app.onboarding.signup.SignUpPresenter(restService.get(), preferences.get(), login));
        }

        @Override
        public void injectOnBoardingActivity(OnBoardingActivity onBoarding) {
            // Like LoginActivity but with no REST service field; the sign-up presenter still gets
            // the REST facade.
            onBoarding.appDelegate = (AppDelegate) application;
            onBoarding.oviaConfig = preferences.get();
            app.onboarding.signup.OnboardingBindings.setOnboardingData(onBoarding,
                    com.britezo.pregnancy.di.activity.ActivityOnboardingHelper.buildOnboardingData(onBoarding));
            app.onboarding.signup.OnboardingBindings.setPresenter(onBoarding,
                    new app.onboarding.signup.SignUpPresenter(restService.get(), preferences.get(), onBoarding));
        }

        @Override
        public void injectAddEntryDelegateActivity(AddEntryDelegateActivity addEntry) {
            // mainActivityFragmentIntent() belongs to the outer class and makes a new BoxContent
            // on each call.
            AddEntryDelegateActivityMembersInjector.injectGetFragmentIntent(addEntry, mainActivityFragmentIntent());
        }

        /** The appointment screen's view model comes from the view model map. */
        @Override
        public void injectAppointmentActivity(AppointmentActivity appointment) {
        }

        /** The health screen's presenter reads the member's assessment through one repository. */
        @Override
        public void inject(HealthHolderActivity health) {
            // The factory runs for each presenter the activity asks for. Each run makes one
            // repository and hands it both to the use case and to the presenter, so they share it.
            health.presenterFactory = activityView -> {
                AssessmentRepository repository = new AssessmentRepository(oviaRestApi.get());
                return new HealthHolderPresenter(activityView, new GetAssessmentData(repository), repository, oviaRestApi.get());
            };
        }

        /** The consent screen's view model comes from the view model map. */
        @Override
        public void injectGeneralDataProcessingConsentInterstitialActivity(
                GeneralDataProcessingConsentInterstitialActivity consent) {
        }

        /** The ad personalization screen makes its view model itself; nothing to inject. */
        @Override
        public void injectAdPersonalizationInterstitialActivity(
                com.britezo.ovia.ui.activity.compliance.AdPersonalizationInterstitialActivity adPersonalization) {
        }

        /** The health plan interstitial: its "start" opens the health plan enrollment with the screen's name as source. */
        @Override
        public void injectHpeInterstitialActivity(com.britezo.ovia.ui.activity.hpeinterstitial.HpeInterstitialActivity hpe) {
            // The config is set first, then the launcher function built from a new LauncherModule
            // and the settings.
            com.britezo.ovia.ui.activity.hpeinterstitial.HpeInterstitialBindings.setConfig(hpe, preferences.get());
            com.britezo.ovia.ui.activity.hpeinterstitial.HpeInterstitialBindings.setLaunchHealthPlan(hpe,
                    com.dordevan.healthplan.LauncherFunctionProvider.provideLauncherFunction(
                            new com.dordevan.healthplan.LauncherModule(), preferences.get()));
        }

        /** The same builder, for fragments that use the in-repo copy of the fragment manager. */
        @Override
        public FragmentComponentBuilder getFragmentComponentBuilder() {
            return fragmentComponentBuilder();
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Same rules as the other builders: fragment() must come first, and the new component
            // keeps this activity component as its parent.
            return new FragmentComponentBuilder() {
                private Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    this.fragment = Preconditions.checkNotNull(fragment);
                    return this;
                }

                @Override
                public dagger.hilt.android.components.FragmentComponent build() {
                    Preconditions.checkBuilderRequirement(fragment, Fragment.class);
                    return new FragmentComponent(ActivityComponent.this, fragment);
                }
            };
        }
    }

    // ---- one fragment ----

    final class FragmentComponent implements dagger.hilt.android.components.FragmentComponent,
            GeneratedComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            com.dordevan.pregnancy.ui.fragment.YourPrivacyFragmentInjector,
            com.britezo.ovia.ui.fragment.YourPrivacyFragmentInjector,
            com.britezo.ovia.ui.fragment.logpage.FragmentInjector,
            app.webview.WebViewFragmentInjector,
            ArticlesByCategoryInjector,
            AppInfoFragmentRegistryInjector,
            com.britezo.ovia.ui.fragment.AppInfoFragmentInjector,
            MyQFragmentInjector,
            FeatureToggleFragmentInjector,
            DebugFragmentInjector,
            InterstitialPreviewsInjector,
            ChangePasswordFragmentInjector,
            SettingsFragmentInjector,
            EmailSettingsFragmentInjector,
            EmailVerificationInjector,
            PushNotificationsInjector,
            StartWeekOnInjector,
            UnitsFragmentInjector,
            BabyNicknameFragmentInjector,
            SecureAccessFragmentInjector,
            ChecklistInjector,
            CommunityAudienceFragmentInjector,
            CommunityHomeFragmentInjector,
            CommunitySearchFragmentInjector,
            CommunityWriteQuestionFragmentInjector,
            CommunityQuestionFragmentInjector,
            ContractionTimerFragmentInjector,
            DueDateFragmentInjector,
            GoalsFragmentInjector,
            HealthAssessmentFragmentInjector,
            HealthAssessmentIntroFragmentInjector,
            DeviceInfoFragmentInjector,
            DevicesFragmentInjector,
            HealthPlanFragmentInjector,
            InfoCardsFragmentInjector,
            SearchEmployerFragmentInjector,
            VerificationFailedFragmentInjector,
            KickCounterInjector,
            FoodLookupFragmentInjector,
            SymptomsLookupFragmentInjector,
            BaseFragmentInjector,
            WeeksListFragmentInjector,
            PregnancyFinishLossFragmentInjector,
            PregnancyReportLossFragmentInjector,
            WalletEnrollmentFragmentInjector,
            PregnancyTimelineFragmentInjector,
            CalendarFragmentInjector,
            MyOviaPlusFragmentInjector,
            AppThemeFragmentInjector,
            WeightChartFragmentInjector,
            HealthcareInfoFragmentInjector,
            HealthPathwaysFragmentInjector,
            PregnancyProfileFragmentInjector,
            com.britezo.pregnancy.ui.fragment.profile.ProfileBaseFragmentInjector,
            com.dordevan.coaching.ui.inbox.InboxFragmentInjector,
            com.dordevan.coaching.ui.conversation.ConversationFragmentInjector,
            com.dordevan.coaching.ui.CoachingFragmentInjector,
            com.dordevan.pregnancy.ui.fragment.FragmentInjector,
            AddEntryFragmentInjector,
            NewLogPageFragmentInjector,
            app.logpage2.LogPageHostFragmentInjector,
            LandingPageFragmentInjector,
            WalletVerificationFragmentInjector,
            HealthConditionsFragmentInjector,
            MyPartnerFragmentInjector,
            PersonalInfoFragmentInjector,
            MyBabyFragmentInjector,
            MyHealthFragmentInjector,
            CyvaLorFragmentInjector,
            com.dordevan.cyvalor.ui.CyvaLorSuccessFragmentInjector,
            RalriMexListFragmentInjector,
            DoctorProviderFragmentInjector,
            RalriMexStackFragmentInjector,
            com.dordevan.articles.ui.ArticlesFragmentInjector,
            com.dordevan.pregnancybyweek.ui.PregnancyByWeekFragmentInjector,
            com.britezo.ovia.ui.fragment.settings.privacy.PrivacySettingsInjector,
            app.providersearch.SearchFragmentInjector,
            app.hilt.ComponentInjector {

        // The parent activity component. adManagerPresenter() and profileIntent() build on its
        // activity, not on the fragment.
        final ActivityComponent activityComponent;
        final Fragment fragment;

        FragmentComponent(ActivityComponent activityComponent, Fragment fragment) {
            this.activityComponent = activityComponent;
            this.fragment = fragment;
        }

        AppComponent app() {
            return AppComponent.this;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return internalFactoryFactory();
        }

        /** The ad presenter of a screen's banner, bound to the host activity. */
        private AdManagerPresenter adManagerPresenter() {
            // A new presenter on every call, so each fragment and each checklist presenter gets
            // its own, always tied to the host activity and the settings.
            return new AdManagerPresenter(activityComponent.activity, preferences.get(), "12171600");
        }

        @Override
        public void injectFragment(PregYourPrivacyFragment privacy) {
            // The cast selects the YourPrivacyFragment overload, so the pregnancy variant gets the
            // same three fields.
            inject((YourPrivacyFragment) privacy);
        }

        @Override
        public void inject(YourPrivacyFragment privacy) {
            privacy.restService = restService.get();
            privacy.privacyPreferences = remoteConfig.get();
            privacy.oviaConfig = preferences.get();
        }

        /**
         * The log page the widget opens: its rows' adapter and data source (the day's data, saved
         * through the REST service, photos through the app's uploader); when it is the task's only
         * screen it closes onto the home screen's tab.
         */
        @Override
        public void injectLogPageHostFragment(app.logpage2.LogPageHostFragment logPage) {
            // The settings, REST facade and Moshi are set at once. The two factories are lambdas
            // the fragment calls later, and each call makes a new adapter or data source.
            com.britezo.ovia.ui.logpage.LogPageFragmentInjector.injectConfig(logPage, preferences.get());
            com.britezo.ovia.ui.logpage.LogPageFragmentInjector.injectRestService(logPage, restService.get());
            com.britezo.ovia.ui.logpage.LogPageFragmentInjector.injectMoshi(logPage, moshi.get());
            com.britezo.ovia.ui.logpage.LogPageFragmentInjector.injectAdapterFactory(logPage, manager ->
                    new com.britezo.ovia.ui.logpage.LogPageAdapter(manager, new com.britezo.ovia.ui.logpage.LogPageViewHolderFactory()));
            // Each data source gets the REST facade, the data handed in by the fragment, the
            // shared photo uploader and the settings.
            com.britezo.ovia.ui.logpage.LogPageFragmentInjector.injectDataSourceFactory(logPage, data ->
                    new com.britezo.ovia.ui.logpage.LogPageDataSource(restService.get(), data, AwsPhotoUpload.getInstance(application), preferences.get()));
            logPage.getFragmentIntent = mainActivityFragmentIntent();
        }

        @Override
        public void injectLogPageFragment(CustomizeLogPageFragment logPage) {
            logPage.restService = restService.get();
            logPage.configuration = preferences.get();
        }

        @Override
        public void injectWebViewFragment(WebViewFragment web) {
            web.appInfo = networkInfoProvider.get();
            web.config = preferences.get();
            // Returns Unit.INSTANCE because the field is a Kotlin function type returning Unit.
            // The activity is started with the context and URL the fragment passes.
            web.launchFirstDollarWebApp = (context, url) -> {
                com.dordevan.wallet.FirstDollarWebAppActivity.Companion.start(context, url);
                return Unit.INSTANCE;
            };
        }

        /** The articles list takes nothing from the graph. */
        @Override
        public void inject(ArticlesByCategoryFragment articles) {
        }

        @Override
        public void inject(AuthFragment auth) {
            auth.config = preferences.get();
        }

        /** The view model comes from the view model map. */
        @Override
        public void inject(MyQFragment myQ) {
        }

        /** No feature toggles are registered in this app. */
        @Override
        public void inject(FeatureToggleFragment toggles) {
            toggles.models = Collections.emptyList();
        }

        /**
         * The debug menu lists the shared debug items (DebugMoreModule) and then this app's
         * (PregnancyDebugMoreModule).
         */
        @Override
        public void injectDebugFragment(DebugMoreFragment debug) {
            // A LinkedHashSet keeps the shared items first and drops any local item equal to one
            // already in it.
            Set items = new java.util.LinkedHashSet(
                    com.britezo.ovia.ui.di.DebugMoreScopedSetModule.provideScopedMoreSet(preferences.get()));
            // This get() is the only place the health cache repository is asked for, so opening
            // the debug menu is what first makes it.
            items.addAll(DebugMoreLocalSetFactory.provideDebugMoreLocalSet(healthCacheRepository.get()));
            DebugFragmentFields.setDebugAdapter(debug, new DebugItemAdapter(items));
        }

        /** The shared interstitial previews (DebugMoreModule) and then this app's (PregnancyDebugMoreModule). */
        @Override
        public void injectInterstitialPreviews(DebugInterstitialPreviewsFragment previews) {
            // Same merge as the debug menu: the shared previews first, with equal ones not
            // repeated.
            Set items = new java.util.LinkedHashSet(com.britezo.ovia.ui.di.DebugMoreSetModule.provideMoreSet());
            items.addAll(DebugMoreSetFactory.provideDebugMoreSet());
            InterstitialPreviewsFragmentFields.setPreviews(previews, items);
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.AppInfoFragment appInfo) {
            // applicationInfo() reads the installed package again on every injection.
            com.britezo.ovia.ui.fragment.AppInfoFragmentFieldInjector.injectApplicationInfo(appInfo, applicationInfo());
            com.britezo.ovia.ui.fragment.AppInfoFragmentFieldInjector.injectSettingsRepository(appInfo, preferences.get());
        }

        /**
         * The facts of this build for the app info screen (the first commit's provider,
         * PregnancyApplicationModule, is missing): id and version from the installed package, the
         * build type from BuildConfig (a debug build sends the high version code, as
         * INetworkInfoProvider does), the server the app talks to and the user id the app keeps.
         * This build records no build number or git branch and hash: those rows stay empty.
         */
        private com.britezo.ovia.model.ApplicationInfo applicationInfo() {
            android.content.pm.PackageInfo info;
            try {
                // Looks up the app's own package. Should that fail, the checked exception becomes
                // an IllegalStateException and the screen's injection fails.
                info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            boolean debug = com.britezo.pregnancy.BuildConfig.DEBUG;
            // getLongVersionCode() is cut to int, which keeps its low 32 bits, the plain
            // versionCode; with a major version of 0 the value is unchanged. A null versionName
            // becomes "".
            return new com.britezo.ovia.model.ApplicationInfo(application.getPackageName(),
                    info.versionName != null ? info.versionName : "", (int) info.getLongVersionCode(), debug,
                    debug ? "debug" : "release", "", networkInfoProvider.get().getServerUrl(), "", "",
                    preferences.get().getUserId());
        }

        @Override
        public void inject(ChangePasswordFragment changePassword) {
            changePassword.restService = restService.get();
            changePassword.config = preferences.get();
        }

        /** Each settings row opens its screen in the fragment holder; the profile row opens the profile. */
        @Override
        public void inject(SettingsFragment settings) {
            // Each launcher is a function the fragment calls with a context. startWithFragment
            // opens the tagged screen in the fragment holder and returns Unit.
            settings.launchDeleteAccount = context -> startWithFragment(context, "DeleteAccountFragment");
            settings.launchAppThemes = context -> startWithFragment(context, "AppThemeFragment");
            // Devices and apps opens through the health integrations launcher rather than a
            // fragment tag.
            settings.launchDevicesAndApps = com.dordevan.healthintegrations.LauncherActionProvider.provideLauncherAction(
                    com.dordevan.healthintegrations.LauncherModule.INSTANCE);
            settings.launchSecureAccess = context -> startWithFragment(context, "SecureAccessFragment");
            // profileIntent() is built now, from the host activity, and kept by the fragment.
            settings.profileIntent = profileIntent();
        }

        @Override
        public void inject(EmailSettingsFragment emailSettings) {
        }

        @Override
        public void injectEmailIdentityVerificationFragment(EmailIdentityVerificationFragment verification) {
            verification.config = preferences.get();
        }

        @Override
        public void injectPushNotificationsFragment(PushNotificationsFragment push) {
        }

        /** The privacy settings make their view model themselves and take nothing from the graph. */
        @Override
        public void injectPrivacySettingsFragment(com.britezo.ovia.ui.fragment.settings.privacy.PrivacySettingsFragment privacy) {
        }

        @Override
        public void injectStartWeekOnFragment(StartWeekOnFragment startWeekOn) {
        }

        @Override
        public void inject(UnitsFragment units) {
        }

        @Override
        public void injectBabyNicknameFragment(BabyNicknameFragment nickname) {
            nickname.config = preferences.get();
            nickname.restService = restService.get();
        }

        @Override
        public void injectSecureAccessFragment(SecureAccessFragment secureAccess) {
        }

        @Override
        public void inject(ChecklistFragment checklist) {
            // The base factory is made once per injection. The wrapper below calls it and fills
            // the presenter's fields before handing the presenter out.
            com.dordevan.checklists.di.ChecklistModule.ChecklistPresenterFactory presenters = checklistPresenterFactory();
            // The presenter's own fields (ChecklistPresenterFields): the settings and the banner's ad presenter.
            checklist.checklistPresenterFactory = (navigator, eventId) -> {
                // The new presenter gets its settings and a fresh ad presenter before it is
                // returned, so the fragment never sees it without them.
                com.dordevan.checklists.ChecklistPresenter presenter = presenters.create(navigator, eventId);
                presenter.config = preferences.get();
                presenter.adManagerPresenter = adManagerPresenter();
                return presenter;
            };
        }

        @Override
        public void inject(CommunityAudienceFragment audience) {
            audience.config = preferences.get();
        }

        @Override
        public void inject(CommunityHomeFragment home) {
            // Each community home gets its own banner ad presenter.
            home.adManagerPresenter = adManagerPresenter();
            home.config = preferences.get();
        }

        @Override
        public void inject(CommunitySearchFragment search) {
        }

        @Override
        public void inject(CommunityWriteQuestionFragment writeQuestion) {
        }

        @Override
        public void injectFragment(CommunityQuestionFragment question) {
            // The banner phrases are read from the settings now, at injection.
            com.dordevan.community.ui.question.CommunityQuestionFragmentMembersInjector.injectCovidPhrases(question, communityCovidPhrases());
        }

        @Override
        public void injectFragment(ContractionTimerFragment contractionTimer) {
        }

        @Override
        public void injectDueDateFragment(DueDateFragment dueDate) {
            dueDate.config = preferences.get();
        }

        @Override
        public void injectGoalsFragment(GoalsFragment goals) {
        }

        @Override
        public void inject(HealthAssessmentFragment assessment) {
        }

        @Override
        public void inject(HealthAssessmentIntroFragment intro) {
            intro.config = preferences.get();
        }

        @Override
        public void inject(DeviceInfoFragment deviceInfo) {
            com.dordevan.healthintegrations.DeviceInfoFragmentMembersInjector.injectRestService(deviceInfo, restService.get());
            com.dordevan.healthintegrations.DeviceInfoFragmentMembersInjector.injectConfiguration(deviceInfo, preferences.get());
        }

        @Override
        public void inject(DevicesFragment devices) {
            com.dordevan.healthintegrations.DevicesFragmentMembersInjector.injectConfig(devices, preferences.get());
            com.dordevan.healthintegrations.DevicesFragmentMembersInjector.injectRestService(devices, restService.get());
            // The pregnancy app offers Health Connect (its row still needs the provider installed).
            com.dordevan.healthintegrations.DevicesFragmentMembersInjector.injectEnabled(devices, true);
        }

        @Override
        public void injectHealthPlanFragment(HealthPlanFragment healthPlan) {
            // Gets the Lazy, not the cache. The health plan shares it with the timeline presenters
            // and the health assessment view model.
            healthPlan.nativeHealthDataSource = providerCache;
            healthPlan.config = preferences.get();
            // Secure access opens through the fragment holder by tag, as the settings screen's row
            // does.
            healthPlan.launchSecureAccess = activity -> startWithFragment(activity, "SecureAccessFragment");
        }

        @Override
        public void injectInfoCardsFragment(InfoCardsFragment infoCards) {
            // A new launcher module per injection supplies the Ovia Plus launcher.
            infoCards.launchOviaPlus = new com.britezo.pregnancy.di.activity.OviaPlusLauncherModule().launchOviaPlus();
        }

        @Override
        public void injectSearchEmployerFragment(SearchEmployerFragment searchEmployer) {
            searchEmployer.restService = restService.get();
        }

        @Override
        public void injectHealthPlanVerificationFailedFragment(HealthPlanVerificationFailedFragment failed) {
        }

        @Override
        public void inject(KickCounterFragment kickCounter) {
        }

        @Override
        public void injectFoodLookupFragment(FoodLookupFragment foodLookup) {
        }

        @Override
        public void injectSymptomsLookupFragment(SymptomsLookupFragment symptomsLookup) {
        }

        @Override
        public void injectInbox(com.dordevan.coaching.ui.inbox.CoachingInboxFragment inbox) {
            inbox.configuration = preferences.get();
            inbox.remoteConfig = remoteConfig.get();
        }

        @Override
        public void injectConversation(com.dordevan.coaching.ui.conversation.ConversationFragment conversation) {
            conversation.config = preferences.get();
            conversation.avatarFileHandler = avatarFileHandler.get();
        }

        @Override
        public void injectStartConversation(com.dordevan.coaching.ui.StartConversationFragment start) {
        }

        @Override
        public void injectFragment(MoreMenuFragment more) {
            // config and appConfig are the same settings object.
            more.config = preferences.get();
            more.appConfig = preferences.get();
            more.remoteConfig = remoteConfig.get();
            more.restService = restService.get();
        }

        @Override
        public void injectWeeksListFragment(InTheWombWeeksListFragment weeks) {
            // Both week-by-week screens get the settings and their own banner ad presenter.
            weeks.config = preferences.get();
            weeks.adManagerPresenter = adManagerPresenter();
        }

        @Override
        public void injectPregnancyByWeekFragment(com.dordevan.pregnancybyweek.ui.PregnancyByWeekFragment weeks) {
            weeks.config = preferences.get();
            weeks.adManagerPresenter = adManagerPresenter();
        }

        @Override
        public void injectArticlesFragment(com.dordevan.articles.ui.ArticlesFragment articles) {
        }

        /** Finishing a loss opens the home screen's tab by its tag, then the profile on top. */
        @Override
        public void inject(PregnancyFinishLossFragment finishLoss) {
            finishLoss.mainActivityFragmentIntent = mainActivityFragmentIntent();
            finishLoss.profileIntent = profileIntent();
        }

        @Override
        public void inject(PregnancyReportLossFragment reportLoss) {
        }

        @Override
        public void injectEnrollmentFragment(WalletEnrollmentFragment enrollment) {
            WalletEnrollmentFragmentInjections.injectEnrollmentDependency(enrollment, preferences.get());
        }

        /**
         * The home timeline: its presenters and list adapter are made per screen; its controller
         * asks the timeline's interstitials in turn.
         */
        @Override
        public void inject(PregnancyTimelineFragment timeline) {
            // The shared timeline fields come first, then the pregnancy fragment's own. The
            // factories set here run later, when the fragment builds its adapters, presenters and
            // controller.
            TimelineInjector.injectAvatarFileHandler(timeline, avatarFileHandler.get());
            TimelineInjector.injectBaseConfig(timeline, preferences.get());
            TimelineInjector.injectRemoteConfig(timeline, remoteConfig.get());
            // A constructor reference: the fragment makes its list adapters through it.
            PregnancyTimelineFragment_MembersInjector.injectAdapterFactory(timeline, TimelineListAdapter::new);
            PregnancyTimelineFragment_MembersInjector.injectConfiguration(timeline, preferences.get());
            // Each controller gets a freshly built set of interstitials, so no two controllers
            // hold the same instances.
            PregnancyTimelineFragment_MembersInjector.injectInterstitialsControllerFactory(timeline,
                    consumer -> new InterstitialsController(timelineInterstitials(), consumer));
            // The item presenter reads the timeline through a new RemoteTimelineDataSource on the
            // REST facade.
            PregnancyTimelineFragment_MembersInjector.injectItemPresenterFactory(timeline,
                    view -> new TimelineFragmentPresenter(view, new RemoteTimelineDataSource(restService.get()), preferences.get()));
            // A method reference to timelinePresenter(view, interstitials), which runs once for
            // each presenter the fragment asks for.
            PregnancyTimelineFragment_MembersInjector.injectPresenterFactory(timeline, this::timelinePresenter);
            PregnancyTimelineFragment_MembersInjector.injectIntent(timeline, profileIntent());
            // A new past-data helper per injection.
            PregnancyTimelineFragment_MembersInjector.injectPastDataHelper(timeline, viewPastDataHelper());
        }

        /**
         * The interstitials the timeline may show, asked in this order (the first that holds shows).
         * The location comes first: the privacy groups that the consent and ad screens follow are
         * read from it.
         */
        private Set<TimelineFetcher> timelineInterstitials() {
            // Arrays.asList keeps the listed order, and LinkedHashSet keeps it too. The
            // notification interstitial gets an AndroidHelper on the application.
            return new java.util.LinkedHashSet<>(Arrays.asList(
                    new com.britezo.ovia.timeline.util.LocationInterstitial(preferences.get()),
                    new com.britezo.ovia.timeline.util.GeneralDataProcessingConsentInterstitial(restService.get(), preferences.get()),
                    new com.britezo.ovia.timeline.util.AdPersonalizationInterstitial(preferences.get()),
                    new com.britezo.ovia.timeline.util.NotificationInterstitial(preferences.get(),
                            new com.britezo.ovia.timeline.util.AndroidHelper(application)),
                    new com.britezo.ovia.timeline.util.HpeInterstitial(preferences.get(), remoteConfig.get()),
                    new com.britezo.ovia.timeline.util.InAppReviewInterstitial(inAppReviewPeriods(), preferences.get())));
        }

        /**
         * The launch counts at which the timeline asks Play for an in-app review (the first commit's
         * provider, PregnancyApplicationModule, is missing: these windows are a guess).
         */
        private com.britezo.ovia.timeline.datasource.InAppReviewPeriods inAppReviewPeriods() {
            // IntRange bounds are inclusive: the first window covers launches 5, 6 and 7.
            return new com.britezo.ovia.timeline.datasource.InAppReviewPeriods(
                    new kotlin.ranges.IntRange(5, 7), new kotlin.ranges.IntRange(15, 17), new kotlin.ranges.IntRange(30, 32));
        }

        /**
         * The timeline's presenter with what it reads through its setters: the list and header
         * mappers (cards of the supported types go to the list, the rest to the header), the avatar
         * file, the image loader and the health data cache. No image uploader is bound yet (no
         * ImageUploader is in the build), so an avatar upload does nothing.
         */
        private TimelinePresenter timelinePresenter(TimelineView view, InterstitialsController interstitials) {
            // The factory takes the REST facade, the settings, a new banner ad presenter, the
            // application as AppDelegate and a new coroutine context provider.
            TimelinePresenter presenter = TimelinePresenterFactory.create(view, interstitials, restService.get(),
                    preferences.get(), adManagerPresenter(), (AppDelegate) application, new CoroutineContextProvider());
            // One list mapper is made and given both to the presenter and, wrapped, to the header
            // mapper, so the list and the header split cards by the same supported types.
            TimelineModelListMapper listMapper = timelineListMapper();
            TimelinePresenterBindings.bindModelListMapper(presenter, listMapper);
            TimelinePresenterBindings.bindAvatarFileHandler(presenter, avatarFileHandler.get());
            // A new image loader per presenter.
            TimelinePresenterBindings.bindImageDownloader(presenter, new ImageLoader2());
            TimelinePresenterBindings.bindNativeHealthDataSource(presenter, providerCache);
            // The header mapper comes last, wrapping the list mapper that is already bound.
            TimelinePresenterInjector.injectHeaderMapper(presenter, new TimelineResponseMapper(listMapper));
            return presenter;
        }

        @Override
        public void inject(PregnancyCalendarFragment calendar) {
            PregnancyCalendarFragment_MembersInjector.injectSettings(calendar, preferences.get());
            // The calendar gets the tab intent builder and its own past-data helper.
            PregnancyCalendarFragment_MembersInjector.injectMainActivityFragmentIntent(calendar, mainActivityFragmentIntent());
            PregnancyCalendarFragment_MembersInjector.injectPastDataHelper(calendar, viewPastDataHelper());
        }

        @Override
        public void injectMyOviaPlusFragment(MyOviaPlusFragment oviaPlus) {
            MyOviaPlusFragmentMembersInjector.injectConfig(oviaPlus, preferences.get());
            MyOviaPlusFragmentMembersInjector.injectRemoteConfig(oviaPlus, remoteConfig.get());
        }

        @Override
        public void inject(AppThemeFragment themes) {
            // The themes screen's box content is the home screen tab intent builder.
            AppThemeFragment_MembersInjector.injectBoxContent(themes, mainActivityFragmentIntent());
        }

        /** The chart's view model is made by the fragment itself. */
        @Override
        public void injectWeightChartFragment(WeightChartFragment weightChart) {
        }

        @Override
        public void injectFragment(HealthcareInfoFragment healthcareInfo) {
            healthcareInfo.restService = restService.get();
            healthcareInfo.appDelegate = (AppDelegate) application;
        }

        /** The provider search's presenters search the provider directory on the app's server. */
        @Override
        public void injectSearchFragment(app.providersearch.SearchFragment search) {
            // The presenter factory gets a new provider repository and data mapper per injected
            // fragment, plus the application.
            search.presenterFactory = new app.providersearch.PresenterFactory(
                    providerRepository(), new app.base.DynamicDataMapper(), application);
        }

        /** The member's providers ("UserProviderFragment"), loaded from the provider directory. */
        @Override
        public void inject(app.hilt.ProviderFragment provider) {
            // The factory casts the store it gets to ProviderView, so the store must implement it.
            // Each presenter gets its own repository and data mapper.
            app.hilt.ComponentFactoryHolder.setComponentFactory(provider, store -> new app.hilt.ProviderPresenter(
                    (app.provider.presenter.ProviderView) store, providerRepository(),
                    new app.base.DynamicDataMapper(), preferences.get()));
        }

        /** The provider directory on the app's server; each screen has its own, closed when it stops. */
        private provider.network.ProviderRepository providerRepository() {
            // The provider service is created by LayoutApiServices, not by the app's Retrofit.
            return new provider.network.ProviderRepositoryImpl(
                    com.britezo.layoutapi.data.LayoutApiServices.INSTANCE.create(provider.network.ProviderService.class),
                    application);
        }

        @Override
        public void injectHealthPathwaysFragment(HealthPathwaysFragment pathways) {
            pathways.remoteConfig = remoteConfig.get();
            pathways.config = preferences.get();
        }

        @Override
        public void injectFragment(PregnancyProfileFragment profile) {
            // Both profile fragments go through injectProfile(), so they get the same links.
            injectProfile(profile);
        }

        @Override
        public void injectFragment(com.britezo.pregnancy.ui.fragment.profile.ProfileBaseFragment profile) {
            injectProfile(profile);
        }

        /** What every profile screen is given: where its links lead and its conditions label. */
        private void injectProfile(BaseProfileFragment<?> profile) {
            // A method reference: the profile builds main activity intents itself, with the tag
            // and arguments it picks.
            profile.getMainActivityIntent = MainActivity.Companion::createIntent;
            // The calendar link is the home screen opened on the CalendarFragment tag, with no
            // arguments.
            profile.getCalendarIntent = context -> MainActivity.Companion.createIntent(context, "CalendarFragment", null);
            profile.launchHealthPlan = (context, source) -> {
                // Starts the health plan with the source the profile passes, then returns Unit for
                // the Kotlin function type.
                context.startActivity(HealthPlanIntents.createIntent(context, source));
                return Unit.INSTANCE;
            };
            profile.launchDoctorProvider = context -> startWithFragment(context, "UserProviderFragment");
            // The label is read from resources at injection time.
            profile.healthConditionsLabel = application.getString(R.string.health_conditions_complications);
        }

        @Override
        public void injectFragment(BabySizeDialogFragment babySize) {
            babySize.config = preferences.get();
        }

        @Override
        public void inject(AddEntryFragment addEntry) {
            AddEntryFragment_MembersInjector.injectSettings(addEntry, preferences.get());
            AddEntryFragment_MembersInjector.injectGetFragmentIntent(addEntry, mainActivityFragmentIntent());
            AddEntryFragment_MembersInjector.injectPhotoUpload(addEntry, AwsPhotoUpload.getInstance(application));
            AddEntryFragment_MembersInjector.injectRestService(addEntry, restService.get());
        }

        @Override
        public void injectFragment(NewLogPageFragment logPage) {
            NewLogPageFragmentMembersInjector.injectAppPreferences(logPage, preferences.get());
        }

        @Override
        public void injectHealthPlanLandingPageFragment(HealthPlanLandingPageFragment landing) {
            landing.config = preferences.get();
        }

        @Override
        public void injectVerificationFragment(WalletVerificationFragment verification) {
            // The settings object is what the wallet verification screen takes as its analytics
            // tracker.
            verification.analyticsTracker = preferences.get();
        }

        /** The profile screens below make their own view models and take nothing from the graph. */
        @Override
        public void inject(HealthConditionsFragment healthConditions) {
        }

        @Override
        public void injectFragment(MyPartnerFragment myPartner) {
        }

        @Override
        public void injectFragment(PersonalInfoFragment personalInfo) {
        }

        @Override
        public void injectFragment(MyBabyFragment myBaby) {
        }

        @Override
        public void inject(MyHealthFragment myHealth) {
        }

        @Override
        public void inject(CyvaLorFragment cyvaLor) {
            // Only the main activity intent builder is set; the view model comes from the map.
            cyvaLor.getMainActivityIntent = MainActivity.Companion::createIntent;
        }

        @Override
        public void inject(com.britezo.pregnancy.ui.fragment.CyvaLorSuccessFragment success) {
        }

        @Override
        public void injectRalriMexListFragment(RalriMexListFragment names) {
            // The list gets the ad loader service and the settings, the same two the stack gets
            // below.
            com.dordevan.ralrimex.ui.RalriMexFragmentInjections.injectAdLoaderService(names, adLoaderService.get());
            com.dordevan.ralrimex.ui.RalriMexFragmentInjections.injectAppPreferences(names, preferences.get());
        }

        @Override
        public void injectFragment(HospitalFragment hospital) {
        }

        /** The name stack's view model comes from the view model map; its services are set here. */
        @Override
        public void injectRalriMexStackFragment(RalriMexStackFragment stack) {
            com.dordevan.ralrimex.ui.RalriMexFragmentInjections.injectAdLoaderService(stack, adLoaderService.get());
            com.dordevan.ralrimex.ui.RalriMexFragmentInjections.injectAppPreferences(stack, preferences.get());
        }

        private Intent profileIntent() {
            // Built from the host activity at injection time, with no arguments, and reused by the
            // fragment for every profile link.
            return BaseFragmentHolderActivity.createIntent(activityComponent.activity, "ProfileFragment", null);
        }
    }

    /** The home screen opened on the tab of the given tag, with its arguments. */
    private content.BoxContent mainActivityFragmentIntent() {
        // A new BoxContent on each call. It holds no state and only passes its three arguments on
        // to MainActivity's createIntent.
        return new content.BoxContent() {
            @Override
            public Intent invoke(Context context, String tag, android.os.Bundle arguments) {
                return MainActivity.Companion.createIntent(context, tag, arguments);
            }
        };
    }

    /** Past-pregnancy data: its links open the home screen, then the calendar on top. */
    private ViewPastDataHelper viewPastDataHelper() {
        // The first link builder is MainActivity's createIntent as a method reference. The second
        // opens the CalendarFragment tab with no arguments.
        return new ViewPastDataHelper(preferences.get(), new OviaRepository(restService.get()),
                MainActivity.Companion::createIntent,
                context -> MainActivity.Companion.createIntent(context, "CalendarFragment", null));
    }

    /** Opens a screen of the fragment holder by its tag. */
    private static Unit startWithFragment(Context context, String tag) {
        // Returns Unit so lambdas that call it fit Kotlin function types returning Unit.
        BaseFragmentHolderActivity.startWithFragment(context, tag, null);
        return Unit.INSTANCE;
    }

    // ---- one Hilt view model ----

    final class ViewModelComponent implements dagger.hilt.android.components.ViewModelComponent,
            GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {

        /**
         * The screen's saved state, read by the providers of view models that take a
         * SavedStateHandle.
         */
        final SavedStateHandle savedStateHandle;
        final ViewModelLifecycle viewModelLifecycle;

        ViewModelComponent(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.savedStateHandle = savedStateHandle;
            this.viewModelLifecycle = viewModelLifecycle;
        }

        AppComponent app() {
            return AppComponent.this;
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            // Rebuilds the provider map for this component on each call, so its providers see this
            // component's handle.
            return viewModelProviders(this);
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // Empty: no view model here is built through the assisted map.
            return Collections.emptyMap();
        }
    }

    // ---- one service ----

    final class ServiceComponent implements dagger.hilt.android.components.ServiceComponent,
            GeneratedComponent,
            messaging.FirebaseMessagingInjector {

        /**
         * The service this component was built for; the push handler is built from it.
         */
        final Service service;

        ServiceComponent(Service service) {
            this.service = service;
        }

        AppComponent app() {
            return AppComponent.this;
        }

        @Override
        public void inject(com.britezo.ovia.services.fcm.OviaFirebaseMessagingService pushService) {
            // The push service gets the shared wrapper and a one-item handler list, whose handler
            // is built from this component's service.
            pushService.helpshiftWrapper = helpshift.get();
            pushService.messageHandlers = Collections.singletonList(
                    new app.messaging.handlers.NotificationPushHandler(service));
        }
    }
}
