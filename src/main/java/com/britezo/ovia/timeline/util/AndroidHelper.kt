/*
 * Exposes the runtime permission check and the device SDK level through an instance, so fetchers
 * take them as a constructor dependency.
 */
package com.britezo.ovia.timeline.util

import android.content.Context
import android.os.Build

import androidx.core.content.ContextCompat

class AndroidHelper(private val context: Context) {

    fun checkPermission(permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)

    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT
}
