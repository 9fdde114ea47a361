package com.britezo.ovia.utils

import android.content.Context

/**
 * Where the app keeps the files it shares with other apps.
 */
object FileStorageUtils {
    /** The authority of the app's FileProvider, as declared in the manifest. */
    @JvmStatic
    fun getFileProviderAuthority(context: Context): String = context.packageName + ".fileprovider"
}
