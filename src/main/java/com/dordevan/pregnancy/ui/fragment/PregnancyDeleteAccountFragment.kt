/*
 * Extends the base delete-account screen with a report-loss button and cleanup after deletion. The
 * button opens the loss report screen and then presses back on the activity. After a successful
 * deletion, onDeleteAccountSuccess cancels the periodic lookup refresh, stops the pregnancy
 * settings service, clears storage and logs the reason before the forced logout.
 */
package com.dordevan.pregnancy.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.main.BaseApplication
import analytics.Analytics
import com.google.android.material.button.MaterialButton
import com.dordevan.lookuptools.data.caching.LookupRefreshService
import com.dordevan.pregnancy.services.PregnancySettingsService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseDeleteAccountFragment
import com.britezo.pregnancy.R

class PregnancyDeleteAccountFragment : BaseDeleteAccountFragment() {

    private fun onCloseClicked(view: View) {
        BaseFragmentHolderActivity.startWithFragment(activity, "PregnancyReportLossFragment")
        activity?.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.reportLossButton).apply {
            visibility = View.VISIBLE
            setOnClickListener { onCloseClicked(it) }
        }
    }

    /**
     * Cleanup runs before forceLogout, which comes last, so the refresh schedule, the service and
     * stored data are dealt with before logout.
     */
    override fun onDeleteAccountSuccess() {
        LookupRefreshService.LookupRefreshScheduler.cancelPeriodicRefresh(
            requireContext().applicationContext
        )
        val intent = Intent(activity, PregnancySettingsService::class.java)
        activity?.stopService(intent)
        BaseApplication.getInstance().clearStorage()
        Analytics.logEventWithAttribute("ForcedLogout", "reason", "DeleteAccount")
        BaseApplication.getInstance().forceLogout("deleteAccount")
    }

    companion object
}
