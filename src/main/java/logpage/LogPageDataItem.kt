package logpage

/**
 * A log page value that waits on an upload: the local file to upload, and where the uploaded copy
 * is stored once it is there.
 */
interface LogPageDataItem<T> {
    val filePathToUpload: T

    fun setStoredValue(storedValue: T)
}
