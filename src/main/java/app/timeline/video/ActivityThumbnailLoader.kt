package app.timeline.video

import android.app.Activity
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import coil.Coil
import coil.ImageLoader
import coil.disk.DiskCache
import coil.request.Disposable
import coil.request.ImageRequest
import imagecache.ThumbnailConfig

/**
 * Written for the build (missing in the first commit): loads the timeline's thumbnails into their
 * image views through Coil, with a disk cache named by the ThumbnailConfig given to attach.
 * While suspended, requests wait (the latest one for each view) and start once it is lifted;
 * flush() while paused cancels what is loading and puts it back among the waiting ones.
 */
class ActivityThumbnailLoader(private val activity: Activity?) {

    class Params private constructor(val key: String, val localPath: String?, val url: String?) {
        companion object {
            @JvmStatic
            fun create(key: String, localPath: String?, url: String?) = Params(key, localPath, url)
        }
    }

    private var imageLoader: ImageLoader? = null
    private val waiting = LinkedHashMap<ImageView, Params>()
    private val loading = HashMap<ImageView, Pair<Params, Disposable>>()

    var isPaused = false

    var isSuspended = false
        set(value) {
            field = value
            if (!value) {
                val ready = waiting.toList()
                waiting.clear()
                ready.forEach { (view, params) -> start(view, params) }
            }
        }

    fun attach(fragmentManager: FragmentManager, config: ThumbnailConfig.Builder) {
        val context = activity ?: return
        val directory = config.directory
        imageLoader = ImageLoader.Builder(context).apply {
            if (directory != null) diskCache { DiskCache.Builder().directory(directory).build() }
        }.build()
    }

    /** Shows the thumbnail of params in imageView; fade is left to the view's own animations. */
    fun loadImage(params: Params, imageView: ImageView?, fade: Boolean) {
        val view = imageView ?: return
        loading.remove(view)?.second?.dispose()
        if (isSuspended) waiting[view] = params else start(view, params)
    }

    private fun start(view: ImageView, params: Params) {
        val context = activity ?: view.context
        val loader = imageLoader ?: Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(params.localPath?.let { java.io.File(it) } ?: params.url)
            .memoryCacheKey(params.key)
            .target(view)
            .listener(onSuccess = { _, _ -> loading.remove(view) }, onError = { _, _ -> loading.remove(view) })
            .build()
        loading[view] = params to loader.enqueue(request)
    }

    fun flush() {
        if (!isPaused) return
        loading.forEach { (view, job) ->
            job.second.dispose()
            waiting[view] = job.first
        }
        loading.clear()
    }

    fun stop() {
        loading.values.forEach { it.second.dispose() }
        loading.clear()
        waiting.clear()
    }

    fun release() {
        stop()
        imageLoader?.shutdown()
        imageLoader = null
    }
}
