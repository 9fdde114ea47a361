package com.britezo.ovia.utils

import android.content.Context
import java.io.File

/**
 * Where the app keeps the files it shares with other apps.
 */
object FileStorageUtils {
    /** The authority of the app's FileProvider, as declared in the manifest. */
    @JvmStatic
    fun getFileProviderAuthority(context: Context): String = context.packageName + ".fileprovider"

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
}
