/*
 * Extends the base healthcare info screen with a hospital button that is hidden once a remote
 * request returns a non-empty value. The request starts as the view is created, and its outcome is
 * kept in hasHospitalInfo, which updateHospitalButton reads later. Taps on the hospital and
 * provider directory entries each send an analytics event and then open a fragment in the holder
 * activity. setContentVisible swaps the content and the progress indicator, so only one of them
 * shows.
 */
package com.britezo.pregnancy.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import ae.DialogHelper
import com.dordevan.healthplan.BaseHealthcareInfoFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.utils.StringUtils
import com.britezo.pregnancy.application.PregnancyApplication
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import tb.Analytics

@StabilityInferred(parameters = 0)
class HealthcareInfoFragment : BaseHealthcareInfoFragment(), NetworkingDelegate {
    private val job = Job()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Set once a non-empty value arrives and never cleared for the life of the fragment.
     */
    private var hasHospitalInfo = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.hospitalButton.setOnClickListener {
            openHospitalScreen()
        }
        // Click handling is wired up and the request starts before the base onViewCreated runs.
        launchNetworkRequest {
            val response =
                PregnancyApplication.getInstance().getRestService().getLatestValueCoroutine("1171")
            if (response.isSuccessful) {
                val safeData = response.body()
                // A null body or null data at any step gives a null value, and the button is left
                // alone.
                val value = safeData?.get(0)?.data?.get(0)?.stringValue
                if (StringUtils.isNotEmpty(value)) {
                    hasHospitalInfo = true
                    binding.hospitalButton.visibility = View.GONE
                }
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun openHospitalScreen() {
        Analytics.trackEvent("PIHospitalTapped")
        BaseFragmentHolderActivity.start(activity, "HospitalFragment")
    }

    override fun onNetworkError(e: Exception) {
    }

    override fun updateHospitalButton() {
        super.updateHospitalButton()
        DialogHelper.setVisible(
            binding.hospitalButton,
            shouldShowHospitalInfo() || !hasHospitalInfo
        )
    }

    override fun setContentVisible(visible: Boolean) {
        DialogHelper.setVisible(binding.content, visible)
        // The progress indicator is visible exactly when the content is hidden.
        DialogHelper.setVisible(binding.progress, !visible)
    }

    override fun openProviderDirectory() {
        Analytics.trackEvent("PIProviderDirectoryTapped")
        BaseFragmentHolderActivity.start(
            activity, "UserProviderFragment"
        )
    }
}
