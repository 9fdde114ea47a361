package upload

import java.io.File
import java.util.UUID

/**
 * Builds the storage key a picked photo is uploaded under: the user's folder, then a name of its
 * own (unique per upload when asked) with the file's extension, or "jpg" for an image.
 */
class KeyBuilder(private val file: File, private val folder: String?, private val unique: Boolean) {
    private var isImage = false

    fun setIsImage(isImage: Boolean): KeyBuilder = apply { this.isImage = isImage }

    fun create(): String {
        val name = if (unique) UUID.randomUUID().toString() else file.nameWithoutExtension
        val extension = if (isImage) "jpg" else file.extension
        val fileName = if (extension.isEmpty()) name else "$name.$extension"
        return if (folder.isNullOrEmpty()) fileName else "$folder/$fileName"
    }
}
