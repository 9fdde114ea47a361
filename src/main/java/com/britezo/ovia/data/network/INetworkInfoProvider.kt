/*
 * Declares the credentials, server address and client identity that the network layer reads. It
 * also provides a default way to build a User-Agent from a version segment followed by the system
 * http.agent property.
 */
package com.britezo.ovia.data.network

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import com.britezo.ovia.domain.extensions.isBase64
import com.britezo.pregnancy.BuildConfig
import timber.log.Timber

interface INetworkInfoProvider {

    val accessToken: String

    val userAgent: String

    val serverUrl: String

    val clientId: String

    val clientSecret: String

    val userType: String

    val mode : String

    fun generateCustomUserAgent(context: Context, prefix: String): String {
        // Debug builds report HIGH_VERSION_CODE. Release builds read the installed versionCode,
        // and if the package lookup fails, the version is left empty.
        var version: String = try {
            if (BuildConfig.DEBUG) {
                HIGH_VERSION_CODE
            } else {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.d(e)
            ""
        }
        if (version.isNotEmpty()) {
            // An empty version skips the segment entirely. For example, prefix "App" and version
            // "123" give "App/123; ", and the system agent is appended after it.
            version = "$prefix/$version; "
        }
        val jvmUserAgent = System.getProperty("http.agent") ?: ""
        // A missing http.agent property gives an empty agent. If the value passes isBase64, it is
        // decoded and used as UTF-8 text, and otherwise it is used unchanged.
        val normalizedJvmUserAgent = if (jvmUserAgent.isBase64) {
            Base64.decode(jvmUserAgent.toByteArray(), Base64.DEFAULT).toString(Charsets.UTF_8)
        } else {
            jvmUserAgent
        }
        return "$version$normalizedJvmUserAgent"
    }

    companion object {
        /**
         * Version code reported instead of the real one in debug builds.
         */
        const val HIGH_VERSION_CODE = "2000000001"
    }
}
