package avatar

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps the user's avatar picture as a file in the app's private files folder.
 */
class AvatarFileHandler(context: Context) {

    val avatarFile: File = File(context.filesDir, "avatar.jpg")

    /** Writes the bitmap as a JPEG, replacing any earlier avatar, and returns the file. */
    fun saveBitmap(bitmap: Bitmap): File {
        FileOutputStream(avatarFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return avatarFile
    }

    /** True when a file was there and is now gone. */
    fun deleteAvatarFile(): Boolean = avatarFile.exists() && avatarFile.delete()

    /** Drops the stored avatar, as on logout. */
    fun clear() {
        deleteAvatarFile()
    }
}
