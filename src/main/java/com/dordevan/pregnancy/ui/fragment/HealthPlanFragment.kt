/*
 * Shows the health plan screen on top of the postpartum base fragment. When benefit cards are
 * checked, it fetches ad info and then requests a leaderboard ad and a banner ad, each through a
 * presenter built from the activity's application context. All coroutines run on the main
 * dispatcher under one SupervisorJob, which is cancelled in onDestroy. It also opens a secure
 * access screen through a holder activity and schedules a settings sync worker.
 */
package com.dordevan.pregnancy.ui.fragment

import adloaders.BannerAdLoader
import adloaders.AdLoader
import androidx.compose.runtime.internal.StabilityInferred
import app.main.AppDelegate
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
open class HealthPlanFragment : BasePostpartumFragment(), CoroutineScope {

    @Inject
    lateinit var appDelegate: AppDelegate

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others, and this job is
     * the parent that onDestroy cancels.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    private suspend fun loadAdInfo() {
        appDelegate.adLoaderRestService.let {
            AdInfoPresenter.fetchAdInfo(it)
            appDelegate.onAdInfoLoaded()
        }
    }

    /**
     * Returns null and requests nothing when the fragment has no activity; syncConfig() is read
     * once for the presenter and again for the personalization flag.
     */
    private fun loadLeaderboardAd() = activity?.let { activity ->
        val context = activity.applicationContext
        val presenter = AdManagerPresenter(context, syncConfig(), "11835050")
        AdLoader.loadAd(
            AdInfoPresenter.getAdInfo().leaderboardAdUnit,
            presenter,
            syncConfig().isDisablePersonalizedAds,
            callback = null
        )
    }

    /**
     * Also does nothing without an activity, and passes the AdInfoPresenter object itself instead
     * of a single ad unit.
     */
    private fun loadBannerAd() =
        activity?.let { activity ->
            val context = activity.applicationContext
            BannerAdLoader.loadAds(
                AdManagerPresenter(context, syncConfig(), "11852438"),
                AdInfoPresenter,
                false,
                syncConfig().isDisablePersonalizedAds
            )
        }

    override fun checkBenefitCards() {
        super.checkBenefitCards()
        // The ad info has to be loaded before any ad is requested
        launch {
            // All three calls run in order in one coroutine, so neither ad request starts until
            // loadAdInfo has returned.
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

    override fun syncSettings() {
        // A detached fragment schedules no sync.
        activity?.let {
            BaseSettingsWorker.schedule(it)
        }
    }

    override fun onDestroy() {
        // Cancelling the job first stops any checkBenefitCards coroutine that is still running
        // before the base class tears down.
        job.cancel()
        super.onDestroy()
    }

    companion object
}
