package com.dordevan.pregnancy.services.network

import retrofit2.Retrofit

/**
 * Written for the build (missing in the first commit): the pregnancy app's own Retrofit service,
 * created on the same Retrofit as IOviaRestService (OviaNetworkRetrofitModule.provideRetrofit).
 */
object PregnancyNetworkModule {
    @JvmStatic
    fun provideIPregnancyRestService(retrofit: Retrofit): IPregnancyRestService =
        retrofit.create(IPregnancyRestService::class.java)
}
