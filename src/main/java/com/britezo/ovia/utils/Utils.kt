package com.britezo.ovia.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import timber.log.Timber

/**
 * Written for the build (the first commit names it but does not hold it): openStoreLink opens an
 * AppsFlyer OneLink, given by its template id and link id, which sends the user to the store page
 * of the app it names (or opens the app when installed).
 */
object Utils {
    private const val ONELINK_HOST = "https://go.onelink.me"

    /** Whether the device runs Android 4.1 (Jelly Bean, API 16) or later. */
    @JvmStatic
    fun isJellyBeanOrHigher() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN

    fun openStoreLink(context: Context?, templateId: String, linkId: String) {
        if (context == null) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("$ONELINK_HOST/$templateId/$linkId"))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e)
        }
    }

    /** Opens the installed app of the given package; when it is not installed, its store page. */
    @JvmStatic
    fun launchApp(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            AppUtils.openPlayStore(context, packageName)
            return
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
