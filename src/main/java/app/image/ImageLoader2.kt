/*
 * Starts Picasso loads for ImageTarget objects and relays each result back through a per-target
 * adapter callback. The callbacks map keeps a strong reference to every pending adapter, since
 * Picasso holds targets weakly. The map is also how cancelRequest finds the adapter to cancel. An
 * entry leaves the map on cancel, success or failure.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File

class ImageLoader2 {

    private val callbacks = HashMap<ImageTarget, Target>()

    private fun createCallback(target: ImageTarget): Target {
        val callback = ImageLoadCallback(target)
        callbacks[target] = callback
        return callback
    }

    fun cancelRequest(target: ImageTarget?) {
        target?.let { callbacks.remove(it) }?.let { callback -> Picasso.get().cancelRequest(callback) }
    }

    fun loadInto(url: String?, target: ImageTarget) {
        Picasso.get().load(url).into(createCallback(target))
    }

    fun invalidateFile(file: File?) {
        if (file?.exists() == true) {
            Picasso.get().invalidate(file)
        }
    }

    private inner class ImageLoadCallback(private val target: ImageTarget) : Target {

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // The identity check stops a stale adapter from an earlier load of the same target
            // from evicting the newer one.
            if (callbacks[target] === this) callbacks.remove(target)
            target.onBitmapLoaded(bitmap)
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            if (callbacks[target] === this) callbacks.remove(target)
            target.onLoadFailed()
        }
    }
}
