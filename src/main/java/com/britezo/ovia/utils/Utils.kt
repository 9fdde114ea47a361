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
}
