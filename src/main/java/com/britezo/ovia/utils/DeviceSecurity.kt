/*
 * Decides whether the device looks rooted or otherwise unsecured by running a fixed set of
 * RootChecker probes and joining the names of those that fire into a comma-separated reason
 * string. A non-empty string means unsecured. A positive result is logged as one analytics event
 * only while the preference flag is unset, and the flag is then set. The warning dialog is a
 * separate call, so the caller decides whether and when to warn.
 */
package com.britezo.ovia.utils

import android.content.Context
import analytics.Analytics
import androidx.fragment.app.FragmentActivity
import app.main.BaseApplication
import base.BuildFlags
import com.britezo.pregnancy.R
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import rootcheck.RootChecker

/*
 * Root-detection helpers. The detection runs on-device via [RootChecker]; an unsecured
 * device is reported once through analytics.
 */

object DeviceSecurity {

    /**
     * Returns `true` if [context]'s device looks unsecured, logging the reasons the first time.
     * Returns `false` if the build has detection disabled.
     */
    @JvmStatic
    fun isDeviceUnsecured(context: Context): Boolean {
        // When the build flag is off, no probe runs, no preference is touched and nothing is
        // logged.
        if (!BuildFlags.ROOT_DETECTION_ENABLED) {
            return false
        }

        val checker = RootChecker(context)
        // The library's own logging is off, so the reason string is the only record of which
        // probes fired.
        checker.setLoggingEnabled(false)
        val sb = StringBuilder()
        // Each probe that fires adds its label in this fixed order. For example, if only the
        // binary and suExists probes fire, the reason is "binary,suExists".
        if (checker.hasRootManagementApps()) appendFlag(sb, "rootManagementApps")
        if (checker.hasDangerousApps()) appendFlag(sb, "potentiallyDangerousApps")
        if (checker.hasBinary()) appendFlag(sb, "binary")
        if (checker.hasDangerousProps()) appendFlag(sb, "dangerousProps")
        if (checker.hasRwPaths()) appendFlag(sb, "rwPaths")
        if (checker.hasTestKeys()) appendFlag(sb, "testKeys")
        if (checker.hasSuExists()) appendFlag(sb, "suExists")
        if (checker.hasRootNative()) appendFlag(sb, "rootNative")
        if (checker.hasMagiskBinary()) appendFlag(sb, "magiskBinary")
        val reason = sb.toString()
        return reason.isNotEmpty().also { unsecured ->
            val prefs = BaseApplication.getInstance().preferences
            // The preference flag gates the event: once it is set, later positive results are
            // returned but not logged again, even if their reasons differ.
            if (unsecured && !prefs.isRootedStatusChecked) {
                prefs.setRootedStatusChecked()
                Analytics.logEventWithAttribute("UnsecuredDeviceDetected", "reason", reason)
            }
        }
    }

    /**
     * A comma goes only between labels, so the first label has no leading separator.
     */
    private fun appendFlag(sb: StringBuilder, name: String) {
        if (sb.isNotEmpty()) {
            sb.append(",")
        }
        sb.append(name)
    }

    /**
     * Shows only the fixed title and message resources; the detected reasons are not passed to the
     * dialog.
     */
    @JvmStatic
    fun showRootWarning(activity: FragmentActivity) {
        OviaAlertDialog.Builder()
            .setTitle(activity.getString(R.string.unsecured_device_title))
            .setMessage(activity.getString(R.string.unsecured_device_message))
            .setAlertMode()
            .build()
            .showSafely(activity.supportFragmentManager)
    }
}
