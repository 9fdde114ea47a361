package com.britezo.ovia.network

import android.content.Context
import android.os.Looper
import com.britezo.pregnancy.application.AppConfig
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import stubserver.PregnancyApiServer

/**
 * The app's own network stack (OviaNetworkCommonModule / OviaNetworkRetrofitModule, OviaInterceptor,
 * PregnancyNetworkInfoProvider) pointed at the stand-in server on loopback, signed in as a new account
 * when [email] is given (the modules' providers are package-private).
 */
class AccountTestNetwork(context: Context, email: String? = null) {
    val server: PregnancyApiServer = PregnancyApiServer.start().also { it.trustForThisJvm() }
    val preferences: AppConfig
    val retrofit: Retrofit
    val restService: OviaRestService

    init {
        System.setProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, server.url)
        preferences = AppConfig(context)
        if (email != null) preferences.accessToken = server.state.signUp(email, PASSWORD, "US", 1).second
        val provider = PregnancyNetworkInfoProvider(context, preferences)
        val moshi = OviaNetworkCommonModule.provideMoshiBuilder().build()
        val client = OviaNetworkCommonModule.provideOkHttpClient(OviaInterceptor(provider, preferences, moshi), null)
        retrofit = OviaNetworkRetrofitModule.provideRetrofit(moshi, client, provider)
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
        const val PASSWORD = "Bump-2-Baby!"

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
