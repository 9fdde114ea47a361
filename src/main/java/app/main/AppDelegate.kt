package app.main

import adloader.AdLoaderService
import kotlinx.coroutines.Deferred

/**
 * What an app adds to BaseApplication around its ads and sessions; PregnancyApplication
 * implements it, and screens that need these calls are handed the application as an AppDelegate.
 */
interface AppDelegate {
    var adLoaderRestService: AdLoaderService

    /** Loads the ad configuration (once it is there) and then the ads. */
    fun refreshAds()

    /** Clears every ad loader, then refreshes. */
    fun resetAds()

    /** Sets up again what depends on the signed-in user (the ads), after a sign-in. */
    fun initialize() = resetAds()

    /** Called when a new ad configuration has arrived. */
    fun onAdInfoLoaded()

    /** The ad configuration request that is running, or a new one. */
    suspend fun getAdInfoRequestAsync(): Deferred<Unit>

    /** A session (the app in the foreground) has ended; nothing more is done by default. */
    fun onSessionFinished(sessionDurationMillis: Long, isSuccessful: Boolean) {}

    /** Clears what the app caches locally; nothing more is cached by default. */
    fun cleanLocalCache() {}
}
