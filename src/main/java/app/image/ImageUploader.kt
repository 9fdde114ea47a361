package app.image

/**
 * Uploads a local image file and reports the stored path to the listener; cancel drops an upload
 * still running. (Written for the build from its callers.)
 */
interface ImageUploader {
    fun upload(path: String, listener: ImageUploadListener)

    fun cancel()
}
