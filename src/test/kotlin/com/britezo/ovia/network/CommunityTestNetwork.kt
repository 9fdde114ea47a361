package com.britezo.ovia.network

import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.dordevan.community.data.repository.CommunityApiClient
import com.dordevan.community.data.repository.CommunityRepository
import com.dordevan.pregnancy.services.network.PregnancyNetworkInfoProvider
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import stubserver.PregnancyApiServer

/**
 * The app's own Retrofit (OviaNetworkCommonModule / OviaNetworkRetrofitModule with OviaInterceptor),
 * built here because those module methods are package-private.
 */
object CommunityTestNetwork {
    /** The app's community repository against [server]; the server URL setting points at it until [stop]. */
    fun repository(server: PregnancyApiServer, preferences: AppPreferences): CommunityRepository {
        System.setProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY, server.url)
        val provider = PregnancyNetworkInfoProvider(RuntimeEnvironment.getApplication(), preferences)
        return CommunityRepository(CommunityApiClient(preferences, retrofit(provider, preferences)))
    }

    fun stop(server: PregnancyApiServer) {
        server.stop()
        System.clearProperty(PregnancyNetworkInfoProvider.SERVER_URL_PROPERTY)
    }

    fun retrofit(provider: INetworkInfoProvider, preferences: AppPreferences): Retrofit {
        val moshi = OviaNetworkCommonModule.provideMoshiBuilder().build()
        val client = OviaNetworkCommonModule.provideOkHttpClient(OviaInterceptor(provider, preferences, moshi), null)
        return OviaNetworkRetrofitModule.provideRetrofit(moshi, client, provider)
    }
}
