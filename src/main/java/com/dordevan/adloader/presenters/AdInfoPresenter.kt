package com.dordevan.adloader.presenters

import adloader.AdLoaderService
import com.britezo.ovia.model.ads.AdManagerInfo
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

/**
 * Holds the ad configuration (targeting values and ad units) that the ad loaders and the user
 * property report read. It starts empty, is replaced by each successful fetch and emptied again
 * on logout.
 */
object AdInfoPresenter : AdManagerInfoProvider {

    @Volatile
    @JvmStatic
    var adConfig: AdManagerInfo = AdManagerInfo()
        private set

    @JvmStatic
    fun getInstance(): AdInfoPresenter = this

    val communityBannerAdUnit: String get() = adConfig.communityBannerAdUnit

    val ralriMexInterstitialAdUnit: String get() = adConfig.ralriMexInterstitialAdUnit

    @Volatile private var loading = false
    @JvmStatic fun isLoading(): Boolean = loading
    /** True once a fetch has replaced the empty configuration. */
    @JvmStatic fun isLoaded(): Boolean = adConfig != AdManagerInfo()

    /**
     * Loads the configuration from the server. A network or HTTP failure keeps the configuration
     * that was there before.
     */
    suspend fun fetchAdInfo(service: AdLoaderService) {
        loading = true
        try {
            adConfig = service.getAdManagerInfo()
        } catch (e: IOException) {
            Timber.tag("AdInfoPresenter").w(e, "Ad info not loaded")
        } catch (e: HttpException) {
            Timber.tag("AdInfoPresenter").w(e, "Ad info not loaded")
        } finally {
            loading = false
        }
    }

    @JvmStatic
    fun reset() {
        adConfig = AdManagerInfo()
    }

    override fun getAdManagerInfo(): AdManagerInfo = adConfig

    @JvmStatic fun getAdInfo(): AdManagerInfo = adConfig
}
