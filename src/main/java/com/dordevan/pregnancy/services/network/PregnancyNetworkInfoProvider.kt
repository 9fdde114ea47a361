package com.dordevan.pregnancy.services.network

import android.content.Context
import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider

/**
 * Written for the build (missing in the first commit): the pregnancy app's INetworkInfoProvider,
 * which the network layer (OviaInterceptor, OviaNetworkRetrofitModule, OviaRestService) reads.
 * The access token, app mode and user type come from the preferences on every read; the server
 * URL is the app's setting SERVER_URL_PROPERTY (a JVM property, so a test or a local run can
 * point the app at a server on this machine) and falls back to DEFAULT_SERVER_URL.
 */
class PregnancyNetworkInfoProvider(
    private val context: Context,
    private val preferences: AppPreferences
) : INetworkInfoProvider {

    override val accessToken: String
        get() = preferences.accessToken

    override val userAgent: String by lazy { generateCustomUserAgent(context, USER_AGENT_PREFIX) }

    override val serverUrl: String
        get() = System.getProperty(SERVER_URL_PROPERTY) ?: DEFAULT_SERVER_URL

    override val clientId: String
        get() = CLIENT_ID

    override val clientSecret: String
        get() = CLIENT_SECRET

    override val userType: String
        get() = preferences.appMode.userType.toString()

    override val mode: String
        get() = preferences.appMode.mode.toString()

    companion object {
        /** The setting that holds the REST server's base URL (it must end with '/'). */
        const val SERVER_URL_PROPERTY = "pregnancy.server.url"

        const val DEFAULT_SERVER_URL = "https://api.service.example/v2/"

        private const val USER_AGENT_PREFIX = "Pregnancy"

        /** The app's public client credentials, sent with sign-up, log-in and logout. */
        const val CLIENT_ID = "pregnancy-android"
        const val CLIENT_SECRET = "pregnancy-android-client"
    }
}
