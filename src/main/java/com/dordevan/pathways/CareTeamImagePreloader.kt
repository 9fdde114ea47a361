/*
 * Starts loading the care team image through the context's shared Coil image loader as a
 * background request; preload returns before the image arrives.
 */
package com.dordevan.pathways

import android.content.Context
import coil.request.ImageRequest
import coil.imageLoader

internal class CareTeamImagePreloader(
    private val context: Context,
    private val careTeamImage: String?
) {
    fun preload() {
        val imageLoader = context.imageLoader
        val request = ImageRequest.Builder(context)
            .data(careTeamImage)
            .build()
        imageLoader.enqueue(request)
    }
}
