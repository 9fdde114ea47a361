/*
 * Builds the app-wide Picasso image loader. It downloads through the OkHttpClient it is given, so
 * image requests share that client's configuration.
 */
package com.britezo.ovia.application.init

import android.content.Context

import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import okhttp3.OkHttpClient

/**
 * Initializes Picasso, which loads/caches images
 */
class PicassoInitializer(private val client: OkHttpClient) : Initializer() {
    override val priority: Int = 4
    override val name: String = "PicassoInitializer"

    override fun initialize(context: Context) {
        val builder = Picasso.Builder(context)
        builder.downloader(OkHttp3Downloader(client))
        // Picasso allows only one singleton instance to be set, so this has to run before anything
        // else sets or obtains it.
        Picasso.setSingletonInstance(builder.build())
    }
}
