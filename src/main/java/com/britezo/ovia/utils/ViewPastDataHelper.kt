package com.britezo.ovia.utils

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.dialogs.DialogCallbacks
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import kotlinx.coroutines.launch
import app.main.AppPreferences
import com.britezo.pregnancy.R

/**
 * Helper class for handling View Past Data functionality.
 * This class encapsulates the logic for:
 * 1. Displaying the View Past Data dialog
 * 2. Switching between app modes
 * 3. Opening the appropriate screens
 */
class ViewPastDataHelper(
    private val config: AppPreferences,
    private val repository: OviaRepository,
    private val getMainActivityIntent: (Context, Int) -> Intent,
    private val getCalendarIntent: (Context) -> Intent
) {
    /**
     * Captured at construction only; handleFabClick re-reads it so a mode changed elsewhere after
     * creation is not missed.
     */
    private var oviaMode = config.appMode == AppMode.OVIA

    /**
     * Performs the mode switch between Ovia and Pregnancy modes.
     * This is a suspending function that should be called from a coroutine scope.
     */
    private suspend fun modeSwitch(
        context: Context,
        modeSwitchSuccess: () -> Unit,
        modeSwitchFailure: () -> Unit
    ) {
        // Any exception from the repository or the config writes is reported and turned into
        // modeSwitchFailure, so exactly one of the two callbacks runs.
        try {
            val newMode = if (oviaMode) AppMode.PREGNANCY else AppMode.OVIA
            // Theme used when the repository returns none
            val fallbackColor = if (oviaMode) 20 else 1
            
            // The server is updated before local config, so if this call throws, the stored app
            // mode stays as it was.
            repository.updateSelectedExperience(newMode.mode)
            config.setAppMode(newMode.mode)
            // The fallback depends on the mode being left, not the mode being entered.
            config.appColorTheme = repository.getAppTheme() ?: fallbackColor
            config.isSendPushToken = true
            
            // Refresh local notifications for the new mode
            LocalNotificationRefreshService.refresh(context)
            modeSwitchSuccess()
        } catch (e: Exception) {
            ExceptionReporter.report(e)
            modeSwitchFailure()
        }
    }

    /**
     * Requires a FragmentActivity; any other Activity fails the cast below with
     * ClassCastException.
     */
    private fun showViewDataDialog(activity: Activity, onProceed: () -> Unit) {
        Analytics.logScreen("ViewDataModalDisplayed")
        val messageResId = if (oviaMode) R.string.VIEW_DATA_MESSAGE_OVIA else R.string.VIEW_DATA_MESSAGE_PREGNANCY
        
        val dialog = OviaAlertDialog.Builder().apply {
            setTitle(activity.getString(R.string.VIEW_DATA_TITLE))
            setMessage(activity.getString(messageResId))
            setPositiveLabel(activity.getString(R.string.VIEW_DATA_PROCEED))
            setNegativeLabel(activity.getString(R.string.VIEW_DATA_CANCEL))
            setCallback(ProceedDialogListener(onProceed))
            // Clearing the flag on dismissal means later FAB clicks switch modes straight away
            // without the dialog.
            setDismissListener {
                config.isShowViewPastDataDialog = false
            }
        }.build()
            
        dialog.showSafely((activity as FragmentActivity).supportFragmentManager)
    }

    /**
     * The activity must be both a LifecycleOwner and, when the dialog is shown, a
     * FragmentActivity.
     */
    fun handleFabClick(
        activity: Activity,
        modeSwitchStarted: () -> Unit,
        modeSwitchSuccess: () -> Unit,
        modeSwitchFailure: () -> Unit
    ) {
        // Get the fresh state from config when the FAB is actually clicked
        oviaMode = config.appMode == AppMode.OVIA
        
        // Launched in the activity's lifecycleScope, so the switch is cancelled if the activity is
        // destroyed first.
        val switchModes = {
            (activity as LifecycleOwner).lifecycleScope.launch {
                // Called inside the coroutine, just before the suspending switch, so callers can
                // show progress.
                modeSwitchStarted()
                modeSwitch(activity, modeSwitchSuccess, modeSwitchFailure)
            }
        }
        
        if (config.isShowViewPastDataDialog) {
            showViewDataDialog(activity) {
                switchModes()
            }
        } else {
            // If we shouldn't show the dialog, just perform the mode switch
            switchModes()
        }
    }

    /**
     * Opens both the main activity and calendar screen in sequence.
     */
    fun openMainAndCalendar(activity: Activity) {
        // startActivities stacks the intents in order: the calendar opens on top and the main
        // activity sits beneath it for Back.
        activity.startActivities(
            arrayOf(
                getMainActivityIntent(activity, -1),
                getCalendarIntent(activity)
            )
        )
    }

    class ProceedDialogListener(
        private val onProceed: () -> Unit
    ) : DialogCallbacks {
        override fun onNegative() {
            // Cancel button
            Analytics.logScreen("ViewDataModalCancelled")
        }

        override fun onPositive() {
            // Proceed with view past data action
            Analytics.logScreen("ViewDataModalProceed")
            onProceed()
        }
    }
}
