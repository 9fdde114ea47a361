/*
 * Adds ads and a few navigation hooks to the base health plan screen. After the base class checks
 * benefit cards, a coroutine loads the ad info and then requests a leaderboard ad and a banner ad.
 * The fragment is its own CoroutineScope, backed by a Job that onDestroy cancels, so ad loading
 * still in progress stops with the fragment. It also opens the secure access screen through the
 * fragment-holder activity, and it starts the settings worker when settings are cleared.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.runtime.internal.StabilityInferred
import com.dordevan.adloader.NativeStyleAdLoader
import com.dordevan.adloader.presenters.AdChangeListener
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.pregnancy.application.PregnancyApplication
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import p9.AnalyticsHelper

@StabilityInferred(parameters = 0)
class HealthPlanFragment : BaseHealthPlanFragment(), CoroutineScope {

    /**
     * Parent of every coroutine launched from this fragment, so one cancel stops them all.
     */
    private val job = Job()

    /**
     * Launched blocks run on the main thread unless they switch dispatchers themselves.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Loads the ad info before the leaderboard and banner ads are requested.
     */
    private suspend fun loadAdInfo() {
        AdInfoPresenter.loadAdInfo(PregnancyApplication.getInstance().getAdInfoRepository())

        // Runs only after loadAdInfo has finished; if that call throws, the application is not
        // told.
        PregnancyApplication.getInstance().onAdInfoLoaded()
    }

    private fun loadLeaderboardAd() {
        // Returns without requesting an ad when the fragment is not attached to an activity.
        activity?.let {
            val adChangeListener = AdChangeListener(
                it.applicationContext,
                getConfig(),
                "11835050"
            )

            // The ad unit comes from AdInfoPresenter, so this depends on loadAdInfo having
            // completed first.
            NativeStyleAdLoader.loadAd(
                adUnitId = AdInfoPresenter.getAdInfo().leaderboardAdUnit,
                onAdLoadListener = adChangeListener,
                isDevMode = getConfig().isDevMode()
            )
        }
    }

    private fun loadBannerAd() {
        activity?.let {
            val adChangeListener = AdChangeListener(
                it.applicationContext,
                getConfig(),
                "11852438"
            )

            AnalyticsHelper.loadBannerAd(
                adChangeListener,
                AdInfoPresenter,
                false,
                getConfig().isDevMode()
            )
        }
    }

    override fun checkBenefitCards() {
        super.checkBenefitCards()
        // The order matters: the launch suspends until the ad info is loaded, and only then are
        // both ads requested.
        launch {
            loadAdInfo()
            loadLeaderboardAd()
            loadBannerAd()
        }
    }

    override fun openSecureAccess() {
        startActivity(
            BaseFragmentHolderActivity.createIntent(
                requireContext(),
                "SecureAccessFragment"
            )
        )
    }

    companion object

    override fun onDestroy() {
        // Cancels any ad loading still pending before the base class tears down.
        job.cancel()
        super.onDestroy()
    }

    override fun clearSettings() {
        activity?.let {
            BaseSettingsWorker.start(it)
        }
    }
}
