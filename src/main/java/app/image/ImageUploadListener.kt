package app.image

import time.DisplayMessage

/**
 * Hears how an image upload ended: the stored file's path on success, a message to show on
 * failure. (Written for the build from its callers: the log page, LogPageDataSource and the
 * timeline's avatar upload.)
 */
interface ImageUploadListener {
    fun onUploadSuccess(filePath: String)

    fun onUploadFailure(error: DisplayMessage?)
}
