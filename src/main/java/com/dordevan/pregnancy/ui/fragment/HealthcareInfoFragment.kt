/*
 * Adds a hospital entry to the health plan screen and hides it once the latest value for "1171"
 * passes LinkRouter.isHttpString. The fetch sets valueLoaded, and refreshState reads that flag to
 * keep the button hidden outside loading.
 */
package com.dordevan.pregnancy.ui.fragment

import analytics.Analytics
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.utils.LinkRouter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import network.RestService
import ui.setVisibleOrGone

class HealthcareInfoFragment : InjectableHealthPlanFragment(), NetworkingDelegate {
    @Inject
    lateinit var restService: RestService

    private var valueLoaded = false

    private val job: CompletableJob = SupervisorJob()

    /**
     * Work runs on the main thread, so the binding can be touched directly. The SupervisorJob
     * keeps one failed child from cancelling the others.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Failures are ignored, so the hospital button keeps whatever visibility it had.
     */
    override fun onError(e: Exception) {
        // no-op
    }

    override fun setLoading(enabled: Boolean) {
        binding.providerButton.setVisibleOrGone(enabled)
        binding.providerEmptyText.setVisibleOrGone(enabled.not())
    }

    private fun onHospitalClicked() {
        Analytics.logScreen("PIHospitalTapped")
        BaseFragmentHolderActivity.startWithFragment(activity, "HospitalFragment")
    }

    override fun onProviderDirectoryClicked() {
        Analytics.logScreen("PIProviderDirectoryTapped")
        BaseFragmentHolderActivity.startWithFragment(activity, "UserProviderFragment")
    }

    override fun refreshState() {
        super.refreshState()
        // The hospital button shows while loading or until a link has been found. After a link is
        // found, it shows only during loading.
        binding.hospitalButton.setVisibleOrGone(isLoading || !valueLoaded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.hospitalButton.setOnClickListener { onHospitalClicked() }
        launchNetworkCall {
            val response = restService.getLatestValueCoroutine("1171")
            if (response.isSuccessful) {
                // Takes the string value of the first datum of the first result. Any null along
                // the chain gives null.
                val uri = response.body()?.get(0)?.data?.get(0)?.stringValue
                if (LinkRouter.isHttpString(uri)) {
                    valueLoaded = true
                    binding.hospitalButton.isVisible = false
                }
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
