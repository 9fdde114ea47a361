/*
 * Offers the Android 13+ notification permission prompt once. fetch needs the permission
 * ungranted, at least 2 launches and no earlier prompt. attach launches the request and records
 * it.
 */
package com.britezo.ovia.timeline.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import app.main.AppPreferences
import com.britezo.ovia.ui.activity.BaseOviaActivity

class NotificationInterstitial(
    private val config: AppPreferences,
    private val androidHelper: AndroidHelper
) : TimelineFetcher {

    override suspend fun fetch(type: Int): Boolean = androidHelper.sdkVersion >= Build.VERSION_CODES.TIRAMISU &&
            androidHelper.checkPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
            config.appLaunchCount >= 2 &&
            !config.isNotificationPermissionPrompted

    override fun attach(activity: Activity) {
        // For other activity types nothing happens and the flag stays false, so fetch can choose
        // this again.
        if (activity is BaseOviaActivity) {
            activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            config.isNotificationPermissionPrompted = true
        }
    }
}
