/*
 * Sets up app-wide services: manual injection for two activity types, a theme chosen from a stored
 * preference, analytics trackers registered in onCreate, and ad loading. On each lifecycle start,
 * refreshAds drops the stored ad-info request and launches a coroutine on coroutineScope. That
 * coroutine awaits getAdInfoRequestAsync, which starts loadAdInfo once and keeps its Deferred,
 * then loads the leaderboard and banner ads. onStop cancels and clears that request.
 * coroutineScope and appsFlyerTracker are lateinit and created in onCreate, so the methods that
 * use them need onCreate to have run first.
 */
package com.britezo.pregnancy.application

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dordevan.minuteclinic.MinuteClinicActivity
import com.dordevan.minuteclinic.MinuteClinicModule
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.biometrics.PinLockObserver
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.lookuptools.data.caching.LookupDatabase
import com.dordevan.lookuptools.data.caching.LookupRefreshService
import com.dordevan.pregnancy.model.Const
import com.dordevan.pregnancy.services.PregnancySettingsService
import com.britezo.pregnancy.ui.activity.StartActivity
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.IntentFilterActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.britezo.ovia.analytics.AppsFlyerTrackingType
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.ui.activity.WelcomeActivity
import app.ads.targeting.BrpedAdTargeting
import app.ads.targeting.FtmAdTargeting
import pregnancytargeting.GutsAdTarget
import app.ads.targeting.RbAdTargeting
import pregnancytargeting.TtcAdTarget
import app.ads.targeting.UtrAdTargeting
import ads.targeting.AdTarget
import ads.targeting.AdsRemovedTarget
import analytics.Analytics
import analytics2.ApptentiveTracker
import trackers.AmplifyTracker
import analytics2.AppsFlyerTracker
import analytics2.DebugTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.main.BaseApplication
import com.britezo.ovia.application.MyqConfig
import com.britezo.pregnancy.model.DataRepository
import com.britezo.pregnancy.application.AppConfig
import app.main.AppDelegate
import network.RestService
import adloader.AdLoaderService
import adloaders.AdLoader
import adloaders.BannerAdLoader
import interstitials.InterstitialAds
import app.ads.checklist.ComponentRegistry
import themes.BrandThemes

/**
 * Application object initialized on application startup
 */
class PregnancyApplication : InjectingApplication(),
    DefaultLifecycleObserver,
    AppDelegate,
    HasAndroidInjector {

    /**
     * The cast fails with an exception if the base instance is not a PregnancyApplication.
     */
    companion object {
        fun getApplication(): PregnancyApplication {
            return BaseApplication.getInstance() as PregnancyApplication
        }
    }

    /** dagger-android's injector for the activities that call AndroidInjection (the clinic visit screens, the older welcome screen). */
    override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { instance ->
        if (instance is StartActivity) {
            // StartActivity's three fields are filled by hand from the generated component; the
            // early return keeps it from reaching the require below.
            val component = generatedComponent() as AppComponent
            instance.restService = component.restService()
            instance.config = component.preferences()
            instance.remoteConfig = component.remoteConfig()
            return@AndroidInjector
        }
        // Any instance that is neither StartActivity nor MinuteClinicActivity throws
        // IllegalArgumentException naming its class.
        require(instance is MinuteClinicActivity) { "No injector for ${instance.javaClass.name}" }
        MinuteClinicModule.inject(instance, generatedComponent() as AppComponent)
    }

    /**
     * Lateinit: the coroutine in cleanLocalCache throws UninitializedPropertyAccessException if
     * this was never assigned.
     */
    lateinit var lookupDatabase: LookupDatabase

    /** The older MyQ screens' store of questions (the myq.json file). */
    val dataRepository: DataRepository by lazy { DataRepository(this) }

    /** What the older MyQ screen takes from the application. */
    val myqConfig: MyqConfig by lazy { MyqConfig(dataRepository) }
    lateinit var pregnancyRestService: RestService
    override lateinit var adLoaderRestService: AdLoaderService
    /**
     * Created in onCreate; updateAppsFlyerTracking and onConversionDataSuccess depend on it.
     */
    private lateinit var appsFlyerTracker: AppsFlyerTracker

    /**
     * The shared ad-info load; null means none is stored, so the next getAdInfoRequestAsync starts
     * a fresh one.
     */
    private var adInfoRequest: Deferred<Unit>? = null
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Parent job of coroutineScope, so every coroutine launched there is its child.
     */
    private val job = Job()

    /**
     * Without an access token this returns at once: nothing is fetched and onAdInfoLoaded is not
     * called. With a token, the fetch is awaited before user properties are reported.
     */
    private suspend fun loadAdInfo() {
        if (preferences.hasAccessToken()) {
            // Load adConfig values from the server first
            // Load ads after this is completed
            AdInfoPresenter.fetchAdInfo(adLoaderRestService)
            onAdInfoLoaded()
        }
    }

    /**
     * Reads the leaderboard unit from AdInfoPresenter.adConfig, so it is only called after the ad
     * info has been awaited.
     */
    private fun showLeaderboardAd() {
        val ctx = getApplication().applicationContext
        val adManagerPresenter = AdManagerPresenter(ctx, preferences, "YOUR_LEADERBOARD_AD_ID")
        AdLoader.loadAd(
            AdInfoPresenter.adConfig.leaderboardAdUnit,
            adManagerPresenter,
            preferences.isDisablePersonalizedAds,
            callback = null
        )
    }

    private fun showBannerAd() {
        val ctx = getApplication().applicationContext
        val adManagerPresenter = AdManagerPresenter(ctx, preferences, "YOUR_BANNER_AD_ID")
        BannerAdLoader.loadAds(
            adManagerPresenter, AdInfoPresenter, false,
            preferences.isDisablePersonalizedAds
        )
    }

    override fun createLoginIntent(context: Context) =
        Intent(MainActivity.createIntent(context, "TimelineFragment"))

    /**
     * Produces "android/com.britezo.pregnancy/7.2.0".
     */
    override fun getBrandId() = String.format("android/%s/%s", "com.britezo.pregnancy", "7.2.0")
    override fun getMainActivityClass() = FragmentHolderActivity::class.java
    override fun createRestartIntent() = Intent(this, WelcomeActivity::class.java)

    /**
     * Synchronized, so concurrent logouts on this instance run one after another. The base logout
     * runs first, then notifications, lookup refresh, the lookup database and ad state are torn
     * down.
     */
    @Synchronized
    override fun forceLogout(reason: String) {
        super.forceLogout(reason)
        LocalNotificationRefreshService.clear(this)
        LookupRefreshService.cancelPeriodicRefresh(this)
        deleteDatabase("lookupBase.db")
        BannerAdLoader.clear()
        InterstitialAds.clear()
        ComponentRegistry.instance.releaseAll()
        // Posted to the main looper, so AdLoader.clear runs after this method returns, unlike in
        // resetAds.
        Handler(Looper.getMainLooper()).post { AdLoader.clear() }
        AdInfoPresenter.reset()
        // Reports the just-reset ad config, so user properties match the logged-out state.
        reportUserProperties(AdInfoPresenter.adConfig)
    }

    /**
     * Fire-and-forget: the logout call runs on coroutineScope and its result is not observed.
     */
    override fun notifyAboutLogOut(token: String) {
        coroutineScope.launch {
            getRestService().logout(token)
        }
    }

    /**
     * The millis go into the bundle under "current_date" for CalendarFragment.
     */
    fun createCalendarIntent(context: Context, todayMillis: Long): Intent {
        val bundle = Bundle()
        bundle.putLong("current_date", todayMillis)
        return Intent(MainActivity.createIntent(context, "CalendarFragment", bundle))
    }

    override fun getHomeActivityClass() = PregnancySettingsService::class.java

    override fun getPreferences(): AppConfig {
        // Throws ClassCastException if the base preferences are not an AppConfig.
        return super.getPreferences() as AppConfig
    }

    override fun getRestService() = pregnancyRestService

    override fun getBrandTheme() = BrandThemes.defaultTheme()

    /**
     * Values 21 to 27 each pick a named theme, for example 23 gives glamourousTheme. Any other
     * value, including unset ones, falls back to defaultTheme.
     */
    override fun getDefaultTheme(): ThemeColors {
        return when (preferences.appColorTheme) {
            21 -> BrandThemes.brightTheme()
            22 -> BrandThemes.elegantTheme()
            23 -> BrandThemes.glamourousTheme()
            24 -> BrandThemes.vibrantTheme()
            25 -> BrandThemes.apricityTheme()
            26 -> BrandThemes.berryTheme()
            27 -> BrandThemes.oasisTheme()
            else -> BrandThemes.defaultTheme()
        }
    }

    override fun getLoginActivityClass() = IntentFilterActivity::class.java

    override fun refreshAds() {
        // Each refresh loads the ad info again (after sign-in, after a privacy change); the stored
        // request is the one that onStop cancels and that getAdInfoRequestAsync's callers await.
        adInfoRequest = null
        // Because adInfoRequest was just cleared, this await runs a new load before both ad kinds
        // are loaded.
        coroutineScope.launch {
            getAdInfoRequestAsync().await()
            showLeaderboardAd()
            showBannerAd()
        }
    }

    /**
     * Called from loadAdInfo after the fetch, so the reported properties come from the fresh
     * config.
     */
    override fun onAdInfoLoaded() {
        reportUserProperties(AdInfoPresenter.adConfig)
    }

    /**
     * Returns the stored request if there is one; otherwise starts a new load on
     * coroutineScope and stores it.
     */
    override suspend fun getAdInfoRequestAsync() =
        adInfoRequest ?: coroutineScope.async { loadAdInfo() }.also { adInfoRequest = it }

    /** Dependencies are set up again (after a privacy setting changed) by resetting the ads. */
    override fun initDependencies() = resetAds()

    /**
     * Clears the same ad state as forceLogout, but calls AdLoader.clear on the calling thread,
     * then reloads through refreshAds.
     */
    override fun resetAds() {
        BannerAdLoader.clear()
        InterstitialAds.clear()
        ComponentRegistry.instance.releaseAll()
        AdLoader.clear()
        refreshAds()
    }

    /**
     * The base session handling runs before the banner loader learns the session ended.
     */
    override fun onSessionFinished(sessionDurationMillis: Long, isSuccessful: Boolean) {
        super.onSessionFinished(sessionDurationMillis, isSuccessful)
        BannerAdLoader.onSessionEnded()
    }

    /**
     * The base class decides tracking. The tracker's type is only updated once an AppsFlyer
     * conversion has succeeded, and the base result is returned unchanged.
     */
    override fun updateAppsFlyerTracking(): Boolean {
        val isTracking = super.updateAppsFlyerTracking()
        if (preferences.isAppsFlyerConversionSuccessful) {
            appsFlyerTracker.setTrackingType(AppsFlyerTrackingType.fromBoolean(isTracking))
        }

        return isTracking
    }

    /**
     * The table clear is launched on coroutineScope while super runs right away, so super may
     * finish before the lookup tables are empty.
     */
    override fun cleanLocalCache() {
        coroutineScope.launch {
            lookupDatabase.clearAllTables()
        }
        super.cleanLocalCache()
    }

    /**
     * A successful conversion sets the tracking type from true, whatever updateAppsFlyerTracking
     * last decided.
     */
    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        super.onConversionDataSuccess(conversionData)
        appsFlyerTracker.setTrackingType(AppsFlyerTrackingType.fromBoolean(true))
    }

    /**
     * The scope must exist before anything launches on it. Trackers are added in the order debug,
     * Amplify, Apptentive, AppsFlyer.
     */
    override fun onCreate() {
        super<InjectingApplication>.onCreate()
        coroutineScope = CoroutineScope(Dispatchers.Default + job)
        val appsFlyerTrackedEvents = Const.PREG_APPSFLYER_EVENTS.toList()

        appsFlyerTracker = AppsFlyerTracker(appsFlyerTrackedEvents, preferences)
        val debugTracker = DebugTracker(false)
        val amplifyTracker = AmplifyTracker(amplifyEnabled)
        val alchemerTracker = ApptentiveTracker(Const.PREG_ALCMEMER_EVENTS)

        Analytics.addTrackers(debugTracker, amplifyTracker, alchemerTracker, appsFlyerTracker)
    }

    override fun onSessionStarted() {
        super.onSessionStarted()
        BannerAdLoader.onSessionStarted()
    }

    /**
     * Each start of the observed owner reloads ad info and ads.
     */
    override fun onStart(owner: LifecycleOwner) {
        refreshAds()
    }

    /**
     * Cancels a load still in flight and clears it, so the next onStart starts over.
     */
    override fun onStop(owner: LifecycleOwner) {
        adInfoRequest?.cancel()
        adInfoRequest = null
    }

    /**
     * Each activity gets its own PinLockObserver.
     */
    override fun createLifecycleObserver(activity: BaseOviaActivity): DefaultLifecycleObserver {
        return PinLockObserver(activity)
    }

    override fun createNotificationIntent(context: Context?, date: Long?): Intent {
        // The !! operators throw NullPointerException if either the context or the date is null.
        return createCalendarIntent(context!!, date!!)
    }

    /**
     * Builds a new list of seven targets on every call.
     */
    override fun getAdTargets(): List<AdTarget> {
        return listOf(
            GutsAdTarget(),
            UtrAdTargeting(),
            RbAdTargeting(),
            AdsRemovedTarget(),
            FtmAdTargeting(),
            TtcAdTarget(),
            BrpedAdTargeting()
        )
    }
}
