/*
 * The process-wide Application base receives injected services, runs startup in onCreate, and ties
 * analytics, attribution, support chat, image loading and background work to the user's sign-in
 * and privacy state. Startup registers and runs the initializers, then fetches remote config,
 * observes the process lifecycle, and sets up AppsFlyer and Helpshift. Each foreground ON_START
 * starts a session through AppSessionTracker, whose callbacks drive the device security check,
 * launch recording and Pinpoint identification. Shared state lives mainly in AppPreferences:
 * forceLogout wipes it, and the tracking and user-property methods read and update it.
 * Brand-specific behaviour comes from the abstract methods a subclass supplies.
 */
package app.main;

import app.menu.UiUtils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import apptentive.com.android.feedback.Apptentive;

import coil.ImageLoader;
import coil.ImageLoaderFactory;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;

import com.amplifyframework.analytics.UserProfile;
import com.amplifyframework.analytics.pinpoint.models.AWSPinpointUserProfile;
import com.amplifyframework.core.Amplify;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dordevan.branding.theme.ThemeColors;
import com.dordevan.helpshiftwrapper.HelpshiftWrapper;
import com.britezo.ovia.application.AppSessionTracker;
import com.britezo.ovia.application.init.AlchemerInitializer;
import com.britezo.ovia.application.init.SentryInitializer;
import com.britezo.ovia.model.ads.AdManagerInfo;
import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.services.FetchPartnerDataWorker;
import com.britezo.ovia.ui.activity.BaseOviaActivity;
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.FileStorageUtils;
import com.britezo.ovia.utils.DeviceSecurity;
import com.britezo.ovia.utils.LinkRouter;

import analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import res.R;

import ads.targeting.AccountStatusAdTarget;
import ads.targeting.AdTarget;
import ads.targeting.AdvertisingTargetingConsumersTarget;
import ads.targeting.GdprOptOutTarget;
import ads.targeting.GlomStatusTarget;
import ads.targeting.OviaBlockedTarget;
import ads.targeting.PersonalizedAdsOptInTarget;
import ads.targeting.ScreenReaderTarget;
import ads.targeting.UserAgeTarget;
import ads.targeting.UserTypeTarget;

import okhttp3.OkHttpClient;

import providers.ProviderCache;

import time.AccessibilityChecks;
import time.LocaleUtils;

import timber.log.Timber;

public abstract class BaseApplication extends Application implements GearTracker.Listener,
        LifecycleObserver, AppsFlyerConversionListener,
        androidx.work.Configuration.Provider, ImageLoaderFactory,
        AppSessionTracker.OnSessionChangeListener {

    /**
     * Runs the registered initializers at startup and is told of sign-out; ApplicationInjector
     * sets it before onCreate.
     */
    com.britezo.ovia.application.init.InitializationController initializer;

    protected dagger.Lazy<ProviderCache> lazyProvider;
    AlchemerInitializer alchemerInitializer;
    avatar.AvatarFileHandler avatarFileHandler;

    /**
     * Assigned at the start of onCreate, so getInstance returns null until the platform has
     * created the application.
     */
    private static BaseApplication instance;
    /**
     * Stays false until onCreate finds an enabled Amplify initializer; while it is false,
     * identifyPinpointUser does nothing.
     */
    protected boolean amplifyEnabled = false;
    workers.AppWorkerFactory workerFactory;
    protected config.RemoteConfig remoteConfig;
    SentryInitializer sentryInitializer;
    GearTracker gearTracker;
    com.britezo.ovia.application.init.PicassoInitializer picassoInitializer;

    AppPreferences preferences;

    HelpshiftWrapper helpshift;

    /**
     * Picks the country for the Pinpoint profile: the stored user country wins, then the device
     * locale's country, else an empty string. For example, a stored "DE" gives "DE" whatever the
     * locale says, while an empty stored code with a locale country of "FR" gives "FR".
     */
    private String resolveCountry() {
        Timber.tag("Amplify").d("COUNTRY from config = %s",preferences.getUserCountryCode());
        Timber.tag("Amplify").d("COUNTRY from Locale = %s",getDeviceLocale().getCountry());

        return !preferences.getUserCountryCode().isEmpty() ?
                preferences.getUserCountryCode() : !getDeviceLocale().getCountry().isEmpty() ?
                getDeviceLocale().getCountry() : "";
    }

    /**
     * Advertising identifiers are turned off before init. The application itself is passed as the
     * conversion listener, so the attribution and conversion callbacks below receive AppsFlyer
     * results. init only configures the SDK; tracking begins when updateAppsFlyerTracking calls
     * start.
     */
    private void initAppsFlyer() {
        AppsFlyerLib.getInstance().setDisableAdvertisingIdentifiers(true);
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().init(getString(R.string.apps_flyer_app_id), this, getApplicationContext());
    }

    private void initHelpshift() {
        helpshift.init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public abstract Intent createLoginIntent(Context context);

    /** The FragmentHolderActivity tag of the log page, which the log page widget opens. */
    public String getLogPageFragmentName() {
        return "LogPageFragment";
    }

    public abstract String getBrandId();

    public abstract Intent createRestartIntent();

    /**
     * Sets the Pinpoint profile location from resolveCountry and identifies the user. A null or
     * empty userId, as onSessionStarted sends for a signed-out user, is replaced by the id from
     * preferences.getOrCreateSentryId().
     */
    public void identifyPinpointUser(String userId) {
        if (!amplifyEnabled) {
            return;
        }

        AWSPinpointUserProfile.Builder builder = AWSPinpointUserProfile.builder();
        builder.location(UserProfile.Location.builder().country(resolveCountry()).build());
        if (userId==null || userId.isEmpty()) {
            String sentryId = preferences.getOrCreateSentryId();
            Timber.tag("PROPERTIES").d("Setting Pinpoint user id - unauthenticated user - sentry id: %s", sentryId);
            Amplify.Analytics.identifyUser(sentryId, builder.build());
        } else  {
            Timber.tag("PROPERTIES").d("Setting Pinpoint user id: %s", userId);
            Amplify.Analytics.identifyUser(userId,builder.build());
        }
    }


    /**
     * Protected hook; an override that does not call super skips the remote config fetch.
     */
    protected void runBootstrap() {
        remoteConfig.fetch();
    }

    protected void registerProcessObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Decided by a substring test on the package name, not by an exact match.
     */
    public boolean isFertilityApp() {
        return getApplicationContext().getPackageName().contains("com.britezo.fertility");
    }

    /**
     * Synchronized so concurrent logouts run one at a time. For callers other than
     * "emptyAccessToken" and "unauthorized", the current token is passed to notifyAboutLogOut
     * first. That read must come before preferences.logOut(), which wipes it.
     */
    public synchronized void forceLogout(String callerClass) {
        if (!"emptyAccessToken".equals(callerClass)
                && !"unauthorized".equals(callerClass)) {
            String accessToken = preferences.getAccessToken();
            notifyAboutLogOut(accessToken);
        }
        preferences.logOut();

        // Teardown runs after the preferences are wiped. Initializers, support chat, avatar files,
        // the provider cache and the image caches are each reset before the restart.
        initializer.onSignOut();

        helpshift.logout();

        avatarFileHandler.clear();

        clearProviderCache();
        clearImageCache();

        // The intent is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK also drops every activity of the old session from the
        // task.
        final Intent intent = createRestartIntent();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public abstract void notifyAboutLogOut(String accessToken);


    protected void reportUserProperties(final AdManagerInfo adInfo) {
        reportUserPropertiesWithExtras(adInfo, null);
    }


    /**
     * Builds the ad-targeting properties and pushes each one to Apptentive custom person data,
     * then identifies the user in Pinpoint and stores the user id. Base targets come first,
     * followed by whatever the subclass returns from getAdTargets; a null list adds nothing.
     * extraProperties is read as a list of AdTarget, and each entry replaces the value of the
     * target with the same name.
     */
    public void reportUserPropertiesWithExtras(final AdManagerInfo adInfo, final List extraProperties) {
        List<AdTarget> targets = new ArrayList<>();
        targets.add(new OviaBlockedTarget());
        targets.add(new GlomStatusTarget());
        targets.add(new UserTypeTarget());
        targets.add(new UserAgeTarget());
        targets.add(new ScreenReaderTarget(AccessibilityChecks.isScreenReaderEnabled(getApplicationContext())));
        targets.add(new AccountStatusAdTarget());
        targets.add(new AdvertisingTargetingConsumersTarget());
        targets.add(new GdprOptOutTarget(AppUtils.isUsUser(preferences)));
        targets.add(new PersonalizedAdsOptInTarget(!preferences.isDisablePersonalizedAds()));

        List<AdTarget> additionalTargets = getAdTargets();
        if (additionalTargets != null) {
            targets.addAll(additionalTargets);
        }

        Timber.tag("PROPERTIES").d("Reporting user properties ---");

        // Set Alchemer tracking ID
        if (!"".equals(adInfo.getSurveyGizmoId())) {
            Apptentive.addCustomPersonData("alchemer_id", adInfo.getSurveyGizmoId());
            Timber.tag("PROPERTIES").d("  %s = '%s'", "alchemer_id", adInfo.getSurveyGizmoId());
        } else {
            // If no Alchemer ID, clear Alchemer tracking properties
            Apptentive.removeCustomPersonData("alchemer_id");
            Apptentive.removeCustomPersonData("client_partner");
            Timber.tag("PROPERTIES").d("Removing %s, %s properties from Alchemer custom person data", "alchemer_id", "client_partner");
        }
        for (AdTarget target : targets) {
            String key = target.getName();
            String val = target.resolve(adInfo);
            // The stored glom status is taken from the target's own value, before any extra
            // overrides it. Integer.parseInt throws NumberFormatException if that value is not an
            // integer: "2" stores 2, but "n/a" aborts the whole report.
            if(key.equals("glom_status") && val != null) {
                preferences.setGlomStatus(Integer.parseInt(val));
            }
            if (extraProperties != null && !extraProperties.isEmpty()) {
                // Every matching extra is resolved in turn, so when several extras share a name
                // the last one in the list decides the value.
                for (AdTarget extraProperty : (List<AdTarget>) extraProperties) {
                    if (extraProperty.getName().equals(key)) {
                        val = extraProperty.resolve(adInfo);
                    }
                }
            }
            // A null or empty value removes the key, so a property that no longer applies is
            // cleared. If two targets share a name, the later one in the list wins because its add
            // or remove call comes last.
            if (val != null && !"".equals(val)) {
                Apptentive.addCustomPersonData(key, val);
                Timber.tag("PROPERTIES").d("  %s = '%s'", key, val);
            } else {
                Apptentive.removeCustomPersonData(key);
                Timber.tag("PROPERTIES").d("Removing %s property from Alchemer custom person data", key);
            }
        }

        // The user id comes from adInfo; a null or empty id makes Pinpoint use the Sentry id
        // instead.
        identifyPinpointUser(adInfo.getUserId());
        preferences.setUserId(adInfo.getUserId());

        Timber.tag("PROPERTIES").d("DONE with reporting user properties ---");
    }

    public void updateSentryLoginState(boolean isLoggedIn) {
        this.sentryInitializer.updateLoginState(isLoggedIn);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Android calls this before onCreate, so every resource lookup of the application goes
        // through the context returned by LocaleUtils.wrapContext.
        super.attachBaseContext(LocaleUtils.wrapContext(base));
    }

    public abstract void initDependencies();


    @Override
    public ImageLoader newImageLoader() {
        return new ImageLoader.Builder(this)
                    .memoryCache(new MemoryCache.Builder(this)
                            .maxSizePercent(0.10000000149011612)
                            .build())
                    .diskCache(new DiskCache.Builder()
                            .directory(new File(getCacheDir(), "image_cache"))
                            .maxSizeBytes(5 * 1024 * 1024)
                            .build())
                    .logger(new coil.util.DebugLogger())
                    .respectCacheHeaders(false)
                    .build();

    }

    @Override
    public void reportGearUpdate(long updatedMillis, boolean isPrimeTime) {
        if (this.preferences.isSignedIn()) {
            final int updatedSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(updatedMillis);

            final String gearType = isPrimeTime ? "5358" : "5359";
            getRestService().gearUpdate(gearType, String.valueOf(updatedSeconds));
        }

    }

    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder()
                .setWorkerFactory(workerFactory)
                .build();
    }

    /**
     * Decides whether AppsFlyer may track, starts or stops it to match, then persists and returns
     * the outcome. Tracking is refused when personalized ads are off, the user opted out under
     * CCPA, or PrivacyRules rejects the stored residence country and area together with the
     * sensitive-data and sensitive-targeting choices.
     */
    public boolean updateAppsFlyerTracking() {
        boolean isAppsFlyerTrackingAllowed = PrivacyRules.isAllowedForData(preferences.getCountryOfResidenceCode(),
                preferences.getAreaOfResidenceCode(), !preferences.isSensitiveDataDisclosure(),
                !Boolean.TRUE.equals(preferences.getSensitiveTargetingAdvertising()));

        boolean isPersonalizedAdsDisabled = preferences.isDisablePersonalizedAds();

        boolean isAppsFlyerEnabled = false;
        // In the refused case the SDK is stopped only if the stored state says it was tracking;
        // either way the stored flag becomes false.
        if (isPersonalizedAdsDisabled || preferences.isCcpaOptOut() || !isAppsFlyerTrackingAllowed) {
            Timber.tag("AppsFlyer").d("Personalized ads disabled / CCPA opted out / WA-NV tracking not allowed, " +
                    "checking if apps should stop AppsFlyer tracking");
            if (preferences.isAppsFlyerTrackingEnabled()) {
                Timber.tag("AppsFlyer").d("AppsFlyer was previously tracking. Apps can't track anymore so stopping");
                AppsFlyerLib.getInstance().stop(true, getApplicationContext());
            } else {
                Timber.tag("AppsFlyer").d("AppsFlyer was not previously tracking, nothing to do");
            }
        } else {
            Timber.tag("AppsFlyer").d("AppsFlyer tracking is allowed, so stopping and then starting");
            // The SDK is stopped, given consent data and started again, so each allowed call
            // leaves it started with the current consent.
            AppsFlyerLib.getInstance().stop(false, getApplicationContext());
            // The comparison is exact and case-sensitive: only "US" takes the non-GDPR branch, so
            // "us" or a null code is reported as a GDPR user.
            if (!"US".equals(preferences.getUserCountryCode())) {
                // For non-US users, report a GDPR user with consent for data usage and ads personalization
                AppsFlyerConsent appsFlyerConsent = AppsFlyerConsent.forGDPRUser(true, true);
                AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent);
            } else {
                // For US users, report a non-GDPR user
                AppsFlyerConsent appsFlyerConsent = AppsFlyerConsent.forNonGDPRUser();
                AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent);
            }

            AppsFlyerLib.getInstance().start(this);
            isAppsFlyerEnabled = true;
        }

        preferences.setAppsFlyerTrackingEnabled(isAppsFlyerEnabled);
        return isAppsFlyerEnabled;
    }

    /**
     * lazyProvider makes the ProviderCache on its first get().
     */
    public void clearProviderCache() {
        // get() builds the cache if nothing has used it yet, so clearing can create the cache
        // first.
        ProviderCache cache = lazyProvider.get();
        cache.clear("");
    }

    /**
     * Deletes every entry inside the parent of the cache directory, which on Android is the app's
     * private data directory, so the cache itself goes too while that directory remains. The
     * method is final, so subclasses cannot change what is removed.
     */
    public final void clearStorage() {
        File cacheDir = getCacheDir();

        File storageRootDir = new File(cacheDir.getParent());

        if (storageRootDir.exists()) {
            String[] filesArr = storageRootDir.list();
            for (String file : filesArr) {
                ArrayList files = new ArrayList<>();
                FileStorageUtils.deleteRecursively(new File(storageRootDir, file), files);
            }
        }
    }

    public void clearImageCache() {
        // This returns the loader built by newImageLoader, because the application is an
        // ImageLoaderFactory. Both caches are null-checked because a loader can be built without
        // them.
        ImageLoader imageLoader = coil.Coil.imageLoader(this);

        MemoryCache memoryCache = imageLoader.getMemoryCache();
        if (memoryCache != null) {
            memoryCache.clear();
        }

        DiskCache diskCache =  imageLoader.getDiskCache();
        if (diskCache != null) {
            diskCache.clear();
        }
    }

    public abstract DefaultLifecycleObserver createLifecycleObserver(BaseOviaActivity activity);


    /**
     * Uses LocaleUtils.primaryLocale over the configuration's locale list, whereas getDeviceLocale
     * simply takes the first entry.
     */
    public String getLocaleTag() {
        Locale locale = LocaleUtils.primaryLocale(getResources().getConfiguration().getLocales());
        return LocaleUtils.toLanguageTag(locale);
    }

    public abstract List<AdTarget> getAdTargets();

    public GearTracker getGearTracker() {
        return gearTracker;
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
        Timber.tag("AppsFlyerConvListener").d("onAppOpenAttribution");
        for (String attrName : conversionData.keySet()) {
            Timber.tag("AppsFlyerConvListener").d("  attribute[" + attrName + "]: " +  conversionData.get(attrName));
        }

        LinkRouter.openUrl(getApplicationContext(), conversionData.get("af_dp"));
    }

    @Override
    public void onAttributionFailure(String s) {
        Timber.tag("AppsFlyerConvListener").d("Error onAttributionFailure: %s", s);
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        // The stored flag records the outcome of the latest conversion-data callback; a success
        // sets it back to true.
        preferences.setAppsFlyerConversionSuccessful(false);
        Timber.tag("AppsFlyerConvListener").d("Error getting conversion data: %s", errorMessage);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        Timber.tag("AppsFlyerConvListener").d("Successful conversion");
        preferences.setAppsFlyerConversionSuccessful(true);
        for (String attrName : conversionData.keySet()) {
            Timber.tag("AppsFlyerConvListener").d("  attribute[" + attrName + "]: " + conversionData.get(attrName));
        }
    }

    /**
     * The instance is set first so getInstance works during initialization. amplifyEnabled is read
     * only after initializeAll and before any Pinpoint call. onCreate dereferences initializer,
     * the registered initializers, remoteConfig and helpshift, so they must be set before it runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppSessionTracker.getInstance(this).setOnSessionChangeListener(this);

        // Initialize base dependencies
        initializer.registerAll(sentryInitializer, picassoInitializer, alchemerInitializer);
        initializer.initializeAll(this);
        // The Amplify initializer is looked up by name. If none is registered under that name, or
        // it reports disabled, Pinpoint calls stay off.
        com.britezo.ovia.application.init.Initializer amplify = initializer.findInitializer("AmplifyInitializer");
        amplifyEnabled = amplify != null && amplify.isEnabled();

        runBootstrap();
        registerProcessObserver();
        initAppsFlyer();
        initHelpshift();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onSessionStarted() {
        // Session expiry is cleared at the start of every session, before the security check.
        preferences.setSessionExpired(false);

        // Signed-in users on a device that DeviceSecurity reports as unsecured are logged out at
        // once. The early return skips the launch logging and the partner-data fetch.
        // "rootedDevice" is not one of the exempt caller names, so forceLogout passes the current
        // token to notifyAboutLogOut.
        if (preferences.isSignedIn() && DeviceSecurity.isDeviceUnsecured(getApplicationContext())) {
            UiUtils.showToastText(getApplicationContext(), getString(R.string.no_rooted_devices_allowed), Toast.LENGTH_SHORT);
            forceLogout("rootedDevice");
            Analytics.logEventWithAttribute("ForcedLogout", "reason", "RootedDevice");
            return;
        }

        Analytics.logScreen("AppLaunched");

        // Signed-in sessions queue the partner-data worker and record a launch; signed-out
        // sessions identify the anonymous Pinpoint user.
        if (preferences.isSignedIn()) {
            FetchPartnerDataWorker.enqueue(this);
            preferences.recordAppLaunch();
        } else {
            identifyPinpointUser(null);
        }
    }

    /**
     * The app came to the foreground (ON_START of the process): a session starts, unless one is
     * already open.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        AppSessionTracker.getInstance(this).startSession();
    }

    /**
     * The app left the foreground (ON_STOP of the process). The session itself ends when the UI is
     * hidden, which AppSessionTracker hears from the system, so nothing more is done here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onExitForeground() {
    }

    /**
     * A session ended (the app went to the background, the screen went off, or it crashed); the
     * app hears of it through its AppDelegate's onSessionFinished.
     */
    @Override
    public void onSessionEnded(long durationMs, boolean isNormal) {
        if (this instanceof AppDelegate) {
            ((AppDelegate) this).onSessionFinished(durationMs, isNormal);
        }
    }

    /**
     * The user's locale changed on the server: what was cached in the old language is dropped, so
     * it is fetched again in the new one.
     */
    public void onLocaleChanged() {
        clearProviderCache();
        // cleanLocalCache runs only for AppDelegate subclasses; others get only the provider-cache
        // clear.
        if (this instanceof AppDelegate) {
            ((AppDelegate) this).cleanLocalCache();
        }
    }

    public abstract Intent createNotificationIntent(Context context, Long messageId);

    public AppPreferences getPreferences() {
        return preferences;
    }

    public abstract ThemeColors getBrandTheme();

    public abstract Class getMainActivityClass();

    public abstract Class getLoginActivityClass();

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Assigned through ApplicationInjector.setHttpClient; null until then.
     */
    OkHttpClient httpClient;


    public Locale getDeviceLocale() {
        // Index 0 is the highest-priority locale in the configuration's LocaleList.
        return getResources().getConfiguration().getLocales().get(0);
    }

    public abstract OviaRestService getRestService();

    public abstract Class getHomeActivityClass();

    public abstract ThemeColors getDefaultTheme();
}
