package app.image

import android.graphics.Bitmap

/**
 * Receives the result of an [ImageLoader2] load.
 */
interface ImageTarget {
    fun onBitmapLoaded(bitmap: Bitmap?)
    fun onLoadFailed()
}
