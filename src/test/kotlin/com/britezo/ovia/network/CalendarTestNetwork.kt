package com.britezo.ovia.network

import android.content.Context
import com.britezo.pregnancy.application.AppConfig
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import retrofit2.Retrofit
import stubserver.PregnancyApiServer

/**
 * The app's own network stack (OviaNetworkCommonModule / OviaNetworkRetrofitModule, OviaInterceptor,
 * PregnancyNetworkInfoProvider) pointed at the stand-in server on loopback, signed in as [email],
 * for the calendar part's tests (the modules' providers are package-private).
 */
class CalendarTestNetwork(context: Context, email: String) {
    val server: PregnancyApiServer = PregnancyApiServer.start().also { it.trustForThisJvm() }
    val preferences: AppConfig
    val retrofit: Retrofit
    val restService: OviaRestService

    init {
        System.setProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, server.url)
        preferences = AppConfig(context)
        preferences.accessToken = server.state.signUp(email, PASSWORD, "US", 1).second
        val provider = PregnancyNetworkInfoProvider(context, preferences)
        val moshi = OviaNetworkCommonModule.provideMoshiBuilder().build()
        val client = OviaNetworkCommonModule.provideOkHttpClient(OviaInterceptor(provider, preferences, moshi), null)
        retrofit = OviaNetworkRetrofitModule.provideRetrofit(moshi, client, provider)
        restService = OviaRestService(
            preferences, provider,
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
    }
}
