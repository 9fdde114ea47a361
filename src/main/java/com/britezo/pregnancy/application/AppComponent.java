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

import java.util.Collections;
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
import com.britezo.ovia.services.HelpshiftNotificationPullService;
import com.britezo.ovia.services.locale.UpdateLocaleWorker;
import com.dordevan.lookuptools.data.caching.LookupRefreshService;
import app.main.AppDelegate;
import com.britezo.ovia.ui.activity.WelcomeActivity;
import com.britezo.ovia.ui.activity.WelcomeActivityCallback;
import com.britezo.pregnancy.di.activity.WelcomeActivityDataFactory;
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

    private final Application application;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule contextModule;

        private Builder() {
        }

        public Builder contextModule(ApplicationContextModule contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        public AppComponent build() {
            Preconditions.checkBuilderRequirement(contextModule, ApplicationContextModule.class);
            return new AppComponent(contextModule);
        }
    }

    private AppComponent(ApplicationContextModule contextModule) {
        this.application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(contextModule);
    }

    /** A provider (and dagger.Lazy) that makes its value once, on first use. */
    private static <T> DoubleCheck<T> single(Provider<T> provider) {
        return (DoubleCheck<T>) DoubleCheck.lazy(provider);
    }

    // ---- singletons ----

    private final DoubleCheck<AppConfig> preferences = single(() -> new AppConfig(application()));

    private final DoubleCheck<INetworkInfoProvider> networkInfoProvider =
            single(() -> new PregnancyNetworkInfoProvider(application(), preferences.get()));

    private final DoubleCheck<Moshi> moshi =
            single(() -> OviaNetworkCommonModule_ProvideMoshiBuilderFactory.provideMoshiBuilder().build());

    private final DoubleCheck<OviaInterceptor> oviaInterceptor = single(() ->
            OviaInterceptor_Factory.newInstance(networkInfoProvider.get(), preferences.get(), moshi.get()));

    private final DoubleCheck<OkHttpClient> okHttpClient = single(() ->
            OviaNetworkCommonModule_ProvideOkHttpClientFactory.provideOkHttpClient(oviaInterceptor.get(), (Interceptor) null));

    private final DoubleCheck<OkHttpClient> picassoClient = single(() ->
            OviaNetworkCommonModule_ProvidePicassoClientFactory.providePicassoClient(okHttpClient.get(),
                    UserAgentInterceptor_Factory.newInstance(networkInfoProvider.get()), application()));

    private final DoubleCheck<Retrofit> retrofit = single(() ->
            OviaNetworkRetrofitModule.provideRetrofit(moshi.get(), okHttpClient.get(), networkInfoProvider.get()));

    private final DoubleCheck<IOviaRestService> oviaRestApi = single(() ->
            OviaNetworkCommonModule_ProvideIOviaRestServiceFactory.provideIOviaRestService(retrofit.get()));

    private final DoubleCheck<IGearRestService> gearRestApi = single(() ->
            OviaNetworkCommonModule_ProvideIGearRestServiceFactory.provideIGearRestService(okHttpClient.get()));

    private final DoubleCheck<IPregnancyRestService> pregnancyRestApi =
            single(() -> PregnancyNetworkModule.provideIPregnancyRestService(retrofit.get()));

    private final DoubleCheck<RestService> restService = single(() -> new RestService(preferences.get(),
            networkInfoProvider.get(), oviaRestApi.get(), gearRestApi.get(), pregnancyRestApi.get()));

    private final DoubleCheck<AdLoaderService> adLoaderService =
            single(() -> retrofit.get().create(AdLoaderService.class));

    private final DoubleCheck<LookupDatabase> lookupDatabase =
            single(() -> LookupDatabaseModule.INSTANCE.provideLookupDatabase(application()));

    private final DoubleCheck<HelpshiftWrapper> helpshift =
            single(() -> new HelpshiftWrapper(application().getString(R.string.helpshift_app_id)));

    private final DoubleCheck<AvatarFileHandler> avatarFileHandler = single(() -> new AvatarFileHandler(application()));

    private final DoubleCheck<RemoteConfig> remoteConfig = single(RemoteConfig::new);

    /**
     * The provider data cache: nothing is cached until the health part's HealthCacheRepository
     * is in the build, so clearing it has nothing to remove.
     */
    private final DoubleCheck<ProviderCache> providerCache = single(() -> key -> { });

    private final DoubleCheck<AppWorkerFactory> workerFactory =
            single(() -> new AppWorkerFactory(workerCreators()));

    public Application application() {
        return application;
    }

    public AppConfig preferences() {
        return preferences.get();
    }

    public Moshi moshi() {
        return moshi.get();
    }

    public OkHttpClient okHttpClient() {
        return okHttpClient.get();
    }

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

    public Lazy<ProviderCache> providerCache() {
        return providerCache;
    }

    /** Workers that take injected arguments, by class name; WorkManager builds the others. */
    private Map<String, kotlin.jvm.functions.Function2<Context, androidx.work.WorkerParameters, androidx.work.ListenableWorker>> workerCreators() {
        Map<String, kotlin.jvm.functions.Function2<Context, androidx.work.WorkerParameters, androidx.work.ListenableWorker>> creators = new HashMap<>();
        creators.put(LookupRefreshService.class.getName(), (context, params) ->
                new LookupRefreshService(context, params, restService.get(),
                        LookupDatabaseModule.INSTANCE.provideLookupDao(lookupDatabase.get())));
        creators.put(FetchPartnerDataWorker.class.getName(), (context, params) ->
                new FetchPartnerDataWorker(context, params, restService.get(), preferences.get()));
        creators.put(FetchCountriesWorker.class.getName(), (context, params) ->
                new FetchCountriesWorker(context, params, restService.get(), preferences.get()));
        creators.put(UpdateLocaleWorker.class.getName(), (context, params) ->
                new UpdateLocaleWorker(context, params, restService.get(), preferences.get()));
        creators.put(HelpshiftNotificationPullService.class.getName(), (context, params) ->
                new HelpshiftNotificationPullService(context, params, helpshift.get()));
        return creators;
    }

    // ---- the application ----

    @Override
    public void inject(PregnancyApplication instance) {
        AppConfig config = preferences.get();
        app.main.ApplicationInjector.setPreferences(instance, config);
        app.main.ApplicationInjector.setInitializer(instance,
                new InitializationController(new DebugLoggingInitializer(), new AmplifyInitializer()));
        app.main.ApplicationInjector.setAlchemerInitializer(instance, new AlchemerInitializer(new AlchemerInfo(
                instance.getString(R.string.alchemer_app_key), instance.getString(R.string.alchemer_app_signature))));
        app.main.ApplicationInjector.setReminderScheduler(instance, new SentryInitializer(instance.getString(R.string.sentry_dsn), config));
        app.main.ApplicationInjector.setStartupConfig(instance, new PicassoInitializer(picassoClient.get()));
        app.main.ApplicationInjector.setSessionStore(instance, avatarFileHandler.get());
        app.main.ApplicationInjector.setLazyProvider(instance, providerCache);
        app.main.ApplicationInjector.setHelpshift(instance, helpshift.get());
        app.main.ApplicationInjector.setHttpClient(instance, okHttpClient.get());
        app.main.ApplicationInjector.setBootstrapper(instance, remoteConfig.get());
        app.main.ApplicationInjector.setUserComponent(instance, new GearTracker(instance));
        app.main.ApplicationInjector.setWorkerFactory(instance, workerFactory.get());
        PregnancyApplicationSetters.setTracker(instance, adLoaderService.get());
        PregnancyApplicationSetters.setLookupDatabase(instance, lookupDatabase.get());
        PregnancyApplicationSetters.setRemoteConfig(instance, restService.get());
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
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
                return new RetainedComponent(holder);
            }
        };
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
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
     * (none are in the build yet). The providers only run when a view model is asked for.
     */
    private Map<Class<?>, Provider<ViewModel>> viewModelProviders(ViewModelComponent component) {
        return new HashMap<>();
    }

    /** The classes that Hilt's view model factory builds itself. */
    Map<Class<?>, Boolean> hiltViewModelKeys() {
        Map<Class<?>, Boolean> keys = new HashMap<>();
        for (Class<?> key : viewModelProviders(null).keySet()) {
            keys.put(key, Boolean.TRUE);
        }
        return keys;
    }

    DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory() {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                hiltViewModelKeys(), viewModelComponentBuilder());
    }

    // ---- one activity's retained scope ----

    final class RetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent,
            GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

        final SavedStateHandleHolder savedStateHandleHolder;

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
            IntentFilterActivityInjector {

        final RetainedComponent retained;
        final Activity activity;

        ActivityComponent(RetainedComponent retained, Activity activity) {
            this.retained = retained;
            this.activity = activity;
        }

        AppComponent app() {
            return AppComponent.this;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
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
            welcome.setData(WelcomeActivityDataFactory.provideWelcomeActivityData(activity));
        }

        @Override
        public void injectMainActivity(MainActivity main) {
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
            IntentFilterActivityMembersInjector.injectFirstDependency(filter, adLoaderService.get());
            IntentFilterActivityMembersInjector.injectSecondDependency(filter, (AppDelegate) application);
            IntentFilterActivityMembersInjector.injectThirdDependency(filter, preferences.get());
            IntentFilterActivityMembersInjector.injectFourthDependency(filter, MainActivity.Companion::createIntent);
            IntentFilterActivityMembersInjector.injectFifthDependency(filter, new VideoAdPresenter());
        }

        /** The same builder, for fragments that use the in-repo copy of the fragment manager. */
        @Override
        public FragmentComponentBuilder getFragmentComponentBuilder() {
            return fragmentComponentBuilder();
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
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
            DefaultViewModelFactories.FragmentEntryPoint {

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
    }

    // ---- one Hilt view model ----

    final class ViewModelComponent implements dagger.hilt.android.components.ViewModelComponent,
            GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {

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
            return viewModelProviders(this);
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return Collections.emptyMap();
        }
    }

    // ---- one service ----

    final class ServiceComponent implements dagger.hilt.android.components.ServiceComponent,
            GeneratedComponent {

        final Service service;

        ServiceComponent(Service service) {
            this.service = service;
        }

        AppComponent app() {
            return AppComponent.this;
        }
    }
}
