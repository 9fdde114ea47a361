package photo

import java.io.File

/**
 * Written for the build (missing in the first commit): makes the upload name of a user's picture
 * or video, "<userCode>_<avatar|photo|video>_<millis>.<extension of the file>".
 */
class PhotoNameUtil(
    private val file: File,
    private val userCode: String,
    private val isAvatar: Boolean
) {
    private var isImage = true

    fun setIsImage(isImage: Boolean): PhotoNameUtil {
        this.isImage = isImage
        return this
    }

    fun create(): String {
        val kind = when {
            isAvatar -> "avatar"
            isImage -> "photo"
            else -> "video"
        }
        val extension = file.extension.ifEmpty { if (isImage) "jpg" else "mp4" }
        return "${userCode}_${kind}_${System.currentTimeMillis()}.$extension"
    }
}
