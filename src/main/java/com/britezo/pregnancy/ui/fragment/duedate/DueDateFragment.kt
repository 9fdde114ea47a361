/*
 * Shows the due-date calculator page and its dialogs in Compose, and reacts to settings-update
 * status broadcasts received over LocalBroadcastManager. Choosing the done item calls save on the
 * view model. handleStatus acts on a status only while the view model reports a pending update,
 * then either marks config updated and navigates back or shows an error dialog. The view model is
 * refreshed on every resume.
 */
package com.britezo.pregnancy.ui.fragment.duedate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.ui.activity.FragmentHolderActivity
import javax.inject.Inject

class DueDateFragment : BaseComposeFragment2() {
    private val viewModel: DueDateViewModel by viewModels()

    private val settingsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing status extra defaults to 50, which is not 22, so it leads to the error
            // dialog when an update is pending.
            handleStatus(intent.getIntExtra("com.britezo.ovia.services.status", 50))
        }
    }

    @Inject
    lateinit var config: AppConfig

    private fun handleStatus(status: Int) {
        // Clearing the flag before acting means a second broadcast for the same update is ignored.
        if (viewModel.hasPendingUpdate()) {
            viewModel.setPendingUpdate(false)
            // 22 is the status reported for a successful settings update
            if (status == 22) {
                config.markUpdated(true)

                // With no existing due date, the due date in config is reset to null after a
                // successful update.
                if (!viewModel.hasExistingDueDate()) {
                    config.setDueDate(null)
                }
                (activity as? FragmentHolderActivity)?.handleBackPress()
            } else {
                ErrorUtils.showErrorDialog(context, childFragmentManager)
            }
        }
    }

    override fun getScreenName(): String {
        return "DueDateFragment"
    }

    @Composable
    override fun ComposableContent() {
        showDueDateCalculatorPage(viewModel)

        // Uses the activity's fragment manager, unlike the error dialog, which goes through
        // childFragmentManager.
        showDialogs(viewModel, requireActivity().supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.due_date_weeks)

        val filter = IntentFilter("com.britezo.ovia.settings_updated")
        // Paired with the unregister in onDestroyView, so broadcasts reach handleStatus only while
        // the view exists.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(settingsReceiver, filter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops existing items so the menu holds only done_menu's entries.
        menu.clear()
        inflater.inflate(R.menu.done_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> viewModel.save()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(settingsReceiver)
        super.onDestroyView()
    }

    companion object {
        /**
         * Packs the is_existing_pregnancy flag into a new Bundle for this fragment's arguments.
         */
        fun createArguments(isExistingPregnancy: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("is_existing_pregnancy", isExistingPregnancy)
            return bundle
        }
    }
}
