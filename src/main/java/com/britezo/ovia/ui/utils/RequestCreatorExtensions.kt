package com.britezo.ovia.ui.utils

import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.RequestCreator

/**
 * Loads the request into [target] and runs [onSuccess] once the image is shown; a failed load
 * runs nothing, so whatever the caller shows while loading stays.
 */
fun RequestCreator.loadInto(target: ImageView, onSuccess: () -> Unit) {
    into(target, object : Callback {
        override fun onSuccess() = onSuccess()

        override fun onError(e: Exception) {}
    })
}
