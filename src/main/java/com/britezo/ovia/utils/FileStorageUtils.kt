package com.britezo.ovia.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException

/**
 * Where the app keeps the files it shares with other apps: camera pictures in the app's pictures
 * folder, processed copies (rotated, cropped, received from other apps) in its cache, named by
 * the caller's cache tag so that clearCache can drop them.
 */
object FileStorageUtils {

    /** What a file holds, as told by its name's extension. */
    enum class MediaType { IMAGE, VIDEO, DOCUMENT, OTHER }

    /** The authority of the app's FileProvider, as declared in the manifest. */
    @JvmStatic
    fun getFileProviderAuthority(context: Context): String = context.packageName + ".fileprovider"

    @JvmStatic
    fun getAuthority(context: Context): String = getFileProviderAuthority(context)

    /** The extension of the path's file name with its dot (".jpg"), or "" when it has none. */
    @JvmStatic
    fun getFileExtension(path: String): String {
        val name = path.substringAfterLast(File.separatorChar)
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot)
    }

    /** The file name without its extension. */
    @JvmStatic
    fun getBaseName(name: String): String = name.removeSuffix(getFileExtension(name))

    /** Puts the suffix before the extension: ("a.jpg", "_s_1_2") gives "a_s_1_2.jpg". */
    @JvmStatic
    fun appendToFileName(name: String, suffix: String): String =
        getBaseName(name) + suffix + getFileExtension(name)

    /**
     * Deletes the file, or the folder with everything in it; each file or folder deleted is added
     * to [deleted]. Returns whether the file itself is gone.
     */
    @JvmStatic
    fun deleteRecursively(file: File, deleted: MutableList<File>): Boolean {
        file.listFiles()?.forEach { deleteRecursively(it, deleted) }
        val gone = file.delete()
        if (gone) deleted.add(file)
        return gone
    }

    /** A new empty file for the camera to write a picture of the given kind into. */
    @JvmStatic
    @Throws(IOException::class)
    fun createCameraFile(context: Context, fileType: Int): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
        dir.mkdirs()
        return File.createTempFile("IMG_${fileType}_${System.currentTimeMillis()}_", ".jpg", dir)
    }

    /** A file in the cache under the given name (a cache tag first, see clearCache), made empty. */
    @JvmStatic
    @Throws(IOException::class)
    fun createTempFile(context: Context, fileType: Int, name: String): File {
        val file = File(cacheDir(context), "${name}_$fileType.png")
        if (file.exists()) file.delete()
        if (!file.createNewFile()) throw IOException("Cannot create $file")
        return file
    }

    /** Deletes the cached files whose names start with the tag. */
    @JvmStatic
    fun clearCache(context: Context, cacheTag: String) {
        cacheDir(context).listFiles { file -> file.name.startsWith(cacheTag) }?.forEach { it.delete() }
    }

    /** An intent that lets the user pick one openable file of the given MIME types. */
    @JvmStatic
    fun createPickerIntent(vararg mimeTypes: String): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (mimeTypes.size == 1) mimeTypes[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

    /**
     * The local path of a file: a file URI's own path, or the path the media store keeps for a
     * content URI; null when there is none.
     */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? = when (uri?.scheme) {
        null -> null
        ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && it.moveToFirst()) it.getString(column) else null
            }
        } catch (e: Exception) {
            null
        }
        else -> null
    }

    /** Whether the path is a file on this device that the app can read. */
    @JvmStatic
    fun isInternalPath(path: String?): Boolean = !path.isNullOrEmpty() && File(path).canRead()

    /**
     * The file behind a URI: its local file when it has one, else a copy of its content in the
     * cache. Throws when the content cannot be read.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getFileFromUri(context: Context, uri: Uri?): File {
        requireNotNull(uri) { "No file" }
        getPathFromUri(context, uri)?.let { File(it) }?.takeIf { it.canRead() }?.let { return it }
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotEmpty() } ?: "shared"
        val copy = File(cacheDir(context), "${uri.toString().hashCode()}_$name")
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot read $uri")
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getFallbackFile(context: Context, uri: Uri?): File = getFileFromUri(context, uri)

    @JvmStatic
    fun getMediaType(path: String?): MediaType = when (path?.substringAfterLast('.', "")?.lowercase()) {
        "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif" -> MediaType.IMAGE
        "mp4", "m4v", "mov", "3gp", "webm", "mkv" -> MediaType.VIDEO
        "pdf", "txt", "doc", "docx" -> MediaType.DOCUMENT
        else -> MediaType.OTHER
    }

    private fun cacheDir(context: Context): File = File(context.cacheDir, "media").apply { mkdirs() }
}
