package com.britezo.ovia.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Intents of the older More screen: opening a sibling app at its deep link, and sharing this app's
 * store page.
 */
object IntentUtils {

    /**
     * Opens [deeplink] in the app that handles it; [linkId] names the app link the caller opens.
     * Nothing opens when no app handles the link.
     */
    @JvmStatic
    fun openApp(context: Context?, linkId: String, deeplink: String) = Utils.openExternally(context, deeplink)

    /** Shares the store page of [packageName] through the share sheet. */
    @JvmStatic
    fun shareApp(activity: Activity?, packageName: String?) {
        if (activity == null || packageName == null) return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
