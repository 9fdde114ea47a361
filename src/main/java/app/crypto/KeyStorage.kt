package app.crypto

/**
 * Where AesGcmCipher loads and saves its AES key; the cipher never keeps the key itself.
 */
interface KeyStorage {
    /** The stored key, or null when none was saved. */
    fun loadKey(): ByteArray?

    fun storeKey(key: ByteArray)
}
