package com.britezo.layoutapi.data

import app.main.BaseApplication
import com.britezo.layoutapi.domain.model.Element
import com.britezo.ovia.network.OviaCallAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Makes the Retrofit services of the server-made ("layout api") screens: the app's server URL and
 * HTTP client, element lists read by [DynamicElementAdapter], calls returned as OviaCall.
 */
object LayoutApiServices {

    fun <T> create(service: Class<T>): T {
        val app = BaseApplication.getInstance()
        val elementList = Types.newParameterizedType(List::class.java, Element::class.java)
        val moshi = Moshi.Builder()
            .add(elementList, DynamicElementAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
        return Retrofit.Builder()
            .baseUrl(app.restService.networkInfoProvider.serverUrl)
            .client(app.httpClient ?: OkHttpClient())
            .addCallAdapterFactory(OviaCallAdapterFactory())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(service)
    }
}
