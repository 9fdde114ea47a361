package com.britezo.ovia.network

import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import retrofit2.Retrofit

/**
 * The app's own Retrofit (OviaNetworkCommonModule / OviaNetworkRetrofitModule with OviaInterceptor),
 * built here because those module methods are package-private.
 */
object CommunityTestNetwork {
    fun retrofit(provider: INetworkInfoProvider, preferences: AppPreferences): Retrofit {
        val moshi = OviaNetworkCommonModule.provideMoshiBuilder().build()
        val client = OviaNetworkCommonModule.provideOkHttpClient(OviaInterceptor(provider, preferences, moshi), null)
        return OviaNetworkRetrofitModule.provideRetrofit(moshi, client, provider)
    }
}
