/*
 * Hosts the due-date calculator screen in Compose, backed by a DueDateViewModel, and saves changes
 * from a toolbar action. The view model reloads on each resume, and the menu action posts changes.
 * A local settings-updated broadcast carries a status, and only one broadcast is handled per load.
 * On success the account is marked reset, the baby birthday is cleared for a new pregnancy and the
 * screen goes back; any other status shows an error dialog.
 */
package com.dordevan.duedate.ui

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
import com.dordevan.duedate.R
import com.dordevan.duedate.viewmodel.DueDateViewModel
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.error.ErrorUtils
import app.main.AppPreferences
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class DueDateFragment : DueDateFragmentBase() {

    private val viewModel: DueDateViewModel by viewModels()

    @Inject
    lateinit var config: AppPreferences

    companion object {
        fun createArguments(
            isExistingPregnancy: Boolean
        ): Bundle = Bundle().apply {
            putBoolean(
                "is_existing_pregnancy",
                isExistingPregnancy
            )
        }
    }

    override fun getScreenName(): String {
        return "DueDateFragment"
    }

    @Composable
    override fun ComposableContent() {
        DueDateCalculatorPage(viewModel = viewModel)
        // The dialogs use the activity's fragment manager, not this fragment's child manager.
        Dialogs(viewModel = viewModel, fragmentManager = requireActivity().supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // Clearing first leaves only the inflated back option, whatever the host added.
        menu.clear()
        inflater.inflate(R.menu.option_back, menu)
    }

    override fun onDestroyView() {
        // Paired with the registration in onViewCreated, so each view registers the receiver once
        // and drops it along with the view.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(statusReceiver)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.menu_action) {
            viewModel.postChanges()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        activity?.setTitle(R.string.due_date_title)
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(
                statusReceiver,
                IntentFilter("com.britezo.ovia.settings_updated")
            )
    }

    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            val status =
                intent.getIntExtra("com.britezo.ovia.services.status", 50)
            handleStatus(status)
        }
    }

    private fun handleStatus(status: Int) {
        // A broadcast is handled only while isLoaded is true; clearing it makes later broadcasts
        // be ignored until it is set again.
        if (!viewModel.isLoaded) {
            return
        }

        viewModel.isLoaded = false

        // Status 22 means the update went through; any other status is reported as an error
        if (status == 22) {
            config.setAccountReset(true)

            if (!viewModel.isExistingPregnancy) {
                // For a new pregnancy, the stored baby birthday is cleared.
                config.setBabyBirthday(null)
            }

            (activity as? BaseFragmentHolderActivity)?.onBackPressedDispatcher?.onBackPressed()
        } else {
            ErrorUtils.showErrorDialog(context, childFragmentManager)
        }
    }
}
