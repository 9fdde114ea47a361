/*
 * Static setters store each injected dependency into a field of a given BaseApplication. Because
 * the class is in the same package, it can write BaseApplication's package-private and protected
 * fields directly. Each setter does one plain assignment, so a null argument is stored as is.
 * onCreate dereferences the initialization controller, the three registered initializers, remote
 * config and the Helpshift wrapper, so these must be set through these methods before onCreate
 * runs.
 */
package app.main;

import com.dordevan.helpshiftwrapper.HelpshiftWrapper;
import com.britezo.ovia.application.init.AlchemerInitializer;
import com.britezo.ovia.application.init.SentryInitializer;

import okhttp3.OkHttpClient;

public abstract class ApplicationInjector {
    public static void setAlchemerInitializer(BaseApplication instance, AlchemerInitializer surveyGizmoInitializer) {
        instance.alchemerInitializer = surveyGizmoInitializer;
    }

    public static void setGearTracker(BaseApplication instance, GearTracker gearTracker) {
        instance.gearTracker = gearTracker;
    }

    public static void setAvatarFileHandler(BaseApplication instance, avatar.AvatarFileHandler avatarFileHandler) {
        instance.avatarFileHandler = avatarFileHandler;
    }

    public static void setPreferences(BaseApplication instance, AppPreferences appConfig) {
        instance.preferences = appConfig;
    }

    /**
     * The ProviderCache is not built here; the Lazy wrapper creates it on the first get(), which
     * clearProviderCache performs.
     */
    public static void setLazyProvider(BaseApplication instance, dagger.Lazy<providers.ProviderCache> lazyProvider) {
        instance.lazyProvider = lazyProvider;
    }

    public static void setHelpshift(BaseApplication instance, HelpshiftWrapper wrapper) {
        instance.helpshift = wrapper;
    }

    public static void setInitializer(BaseApplication instance, com.britezo.ovia.application.init.InitializationController  initializer) {
        instance.initializer = initializer;
    }

    public static void setHttpClient(BaseApplication instance, OkHttpClient httpClient) {
        instance.httpClient = httpClient;
    }

    public static void setPicassoInitializer(BaseApplication instance, com.britezo.ovia.application.init.PicassoInitializer picassoInitializer) {
        instance.picassoInitializer = picassoInitializer;
    }

    public static void setRemoteConfig(BaseApplication instance, config.RemoteConfig remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }

    public static void setSentryInitializer(BaseApplication instance, SentryInitializer sentryInitializer) {
        instance.sentryInitializer = sentryInitializer;
    }

    /**
     * getWorkManagerConfiguration hands this factory to WorkManager, so it must be in place before
     * WorkManager is first configured.
     */
    public static void setWorkerFactory(BaseApplication instance, workers.AppWorkerFactory workerFactory) {
        instance.workerFactory = workerFactory;
    }
}
