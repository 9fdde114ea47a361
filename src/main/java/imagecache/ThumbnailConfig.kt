package imagecache

import android.content.Context
import java.io.File

/**
 * Written for the build (missing in the first commit): where a thumbnail loader keeps its disk
 * cache, a folder of that name in the app's cache directory.
 */
class ThumbnailConfig private constructor() {
    class Builder(context: Context?, val name: String) {
        val directory: File? = context?.cacheDir?.let { File(it, name) }
    }
}
