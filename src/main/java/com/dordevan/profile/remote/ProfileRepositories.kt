package com.dordevan.profile.remote

import app.main.BaseApplication
import com.britezo.ovia.network.OviaCallAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The profile screens' repository (my baby, my health, my partner, personal info, health
 * conditions), built from the application's REST service, HTTP client and preferences.
 */
fun profileRepository(): ProfileRepository {
    val app = BaseApplication.getInstance()
    val profileRestService = Retrofit.Builder()
        .baseUrl(app.restService.networkInfoProvider.serverUrl)
        .client(app.httpClient ?: OkHttpClient())
        .addCallAdapterFactory(OviaCallAdapterFactory())
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
        .build()
        .create(ProfileRestService::class.java)
    return ProfileRepository(app.restService, profileRestService, app.preferences)
}
