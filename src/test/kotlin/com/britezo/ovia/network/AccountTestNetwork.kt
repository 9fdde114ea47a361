package com.britezo.ovia.network

import android.content.Context
import android.os.Looper
import app.main.AppPreferences
import com.britezo.pregnancy.application.AppConfig
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import org.robolectric.Shadows.shadowOf
import stubserver.PregnancyApiServer

/**
 * The app's own network stack (OviaNetworkCommonModule / OviaNetworkRetrofitModule, OviaInterceptor,
 * PregnancyNetworkInfoProvider) pointed at the stand-in server on loopback, for the account tests.
 */
class AccountTestNetwork(context: Context) {
    val server: PregnancyApiServer = PregnancyApiServer.start().also { it.trustForThisJvm() }
    val preferences: AppPreferences
    val restService: OviaRestService

    init {
        System.setProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, server.url)
        preferences = AppConfig(context)
        val provider = PregnancyNetworkInfoProvider(context, preferences)
        val moshi = OviaNetworkCommonModule.provideMoshiBuilder().build()
        val client = OviaNetworkCommonModule.provideOkHttpClient(OviaInterceptor(provider, preferences, moshi), null)
        val retrofit = OviaNetworkRetrofitModule.provideRetrofit(moshi, client, provider)
        restService = OviaRestService(
            preferences,
            provider,
            OviaNetworkCommonModule.provideIOviaRestService(retrofit),
            OviaNetworkCommonModule.provideIGearRestService(client),
        )
    }

    fun stop() {
        server.stop()
        System.clearProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY)
    }

    companion object {
        /** Runs the main looper until [done] holds (answers arrive on OkHttp's threads). */
        fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }
}
