/*
 * Views the URL in another app, in a new task.
 */
package com.britezo.ovia.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens links outside the app. */
object MessageUtils {
    fun openLink(context: Context, url: String) {
        // The flag lets a non-activity context start it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
