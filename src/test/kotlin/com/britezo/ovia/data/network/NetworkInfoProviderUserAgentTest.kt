/*
 * Tests generateCustomUserAgent called on an INetworkInfoProvider. The result joins the given
 * prefix, the app's version code and the http.agent system property, and a Base64 property is
 * decoded first. Each test sets the property, and restore() puts back the value captured when the
 * test instance was made.
 */
package com.britezo.ovia.data.network

import android.content.Context
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The User-Agent every request carries: "prefix/versionCode; " and the system agent, decoded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkInfoProviderUserAgentTest {
    /**
     * Every member is empty, and none of them appears in the expected agents.
     */
    private val provider = object : INetworkInfoProvider {
        override val accessToken = ""
        override val userAgent = ""
        override val serverUrl = ""
        override val clientId = ""
        override val clientSecret = ""
        override val userType = ""
        override val mode = ""
    }
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so this captures the property before that test
     * changes it.
     */
    private val saved = System.getProperty("http.agent")

    @After
    fun restore() {
        // System.setProperty rejects null, so a property that was absent is cleared instead.
        if (saved == null) System.clearProperty("http.agent") else System.setProperty("http.agent", saved)
    }

    /**
     * The version code is read from the package info, so the expected string follows whatever the
     * build sets.
     */
    private fun versionCode() = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @Test
    fun plainSystemAgentIsAppended() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        assertEquals("Pregnancy/${versionCode()}; Dalvik/2.1.0 (Linux; U; Android 15)",
            provider.generateCustomUserAgent(context, "Pregnancy"))
    }

    @Test
    fun base64SystemAgentIsDecoded() {
        // NO_WRAP keeps the encoded value on one line with no trailing newline.
        System.setProperty("http.agent", Base64.encodeToString("Dalvik/2.1.0".toByteArray(), Base64.NO_WRAP))
        assertEquals("Pregnancy/${versionCode()}; Dalvik/2.1.0", provider.generateCustomUserAgent(context, "Pregnancy"))
    }
}
