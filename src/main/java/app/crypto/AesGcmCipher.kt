/*
 * Encrypts strings and floats with AES-GCM under a 128-bit key kept in KeyStorage and returns
 * Base64 text. Encryption creates and stores a key when none exists, then writes a 4-byte IV
 * length, a random 12-byte IV and the ciphertext. Decryption never creates a key and reads that
 * layout back. Cipher failures become an empty array, which gives an empty string from the string
 * methods and -1 from decryptFloat.
 */
package app.crypto

import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import timber.log.Timber

class AesGcmCipher(private val keyStorage: KeyStorage) {

    /**
     * On success a one-byte input yields 4 + 12 + 17 = 33 bytes, so any non-empty result shows
     * that a key and the cipher work; this call may also create the key.
     */
    fun isAvailable() = !encryptBytes("\u0000".toByteArray()).contentEquals(EMPTY_BYTES)

    private fun encryptBytes(array: ByteArray): ByteArray {
        val secretKey = getOrCreateKey(createIfNotExistsKey = true) ?: return EMPTY_BYTES
        // Each call gets a fresh IV, since GCM must never reuse an IV with the same key.
        val ivSpec = ByteArray(12)
        val secureRandom = SecureRandom()
        secureRandom.nextBytes(ivSpec)
        try {
            val data = runCipher(array, ivSpec, Cipher.ENCRYPT_MODE, secretKey)
            // Layout: IV length (int), IV, ciphertext
            val byteBuffer = ByteBuffer.allocate(4 + 12 + data.size).apply {
                putInt(ivSpec.size)
                put(ivSpec)
                put(data)
            }
            return requireNotNull(byteBuffer.array())
        } catch (e: Exception) {
            Timber.d(e)
            return EMPTY_BYTES
        }
    }

    private fun decryptBytes(array: ByteArray): ByteArray {
        val secretKey = getOrCreateKey(createIfNotExistsKey = false) ?: return EMPTY_BYTES
        val buffer = ByteBuffer.wrap(array)
        // Rejects input too short for the 16-byte header, such as the zero bytes decoded from the
        // empty string a failed encryption returns.
        if (buffer.remaining() < 4 + 12) return EMPTY_BYTES
        val ivLength = buffer.int
        if (ivLength != 12) {
            Timber.e("IV length is $ivLength and it should be 12")
            return EMPTY_BYTES
        }
        val ivSpec = ByteArray(ivLength).also {
            buffer.get(it)
        }
        // The rest is the ciphertext followed by the GCM tag; a wrong key or altered bytes make
        // doFinal fail.
        val data = ByteArray(buffer.remaining()).also {
            buffer.get(it)
        }
        return runCipher(data, ivSpec, Cipher.DECRYPT_MODE, secretKey)
    }

    private fun runCipher(array: ByteArray, ivSpec: ByteArray, mode: Int, key: SecretKey): ByteArray {
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val gcmSpec = GCMParameterSpec(128, ivSpec)
            try {
                cipher.init(mode, key, gcmSpec)
            } catch (e: InvalidAlgorithmParameterException) {
                // If the GCM spec is rejected, the same IV is passed as a plain IvParameterSpec
                // instead.
                cipher.init(mode, key, IvParameterSpec(ivSpec))
            }
            requireNotNull(cipher.doFinal(array))
        } catch (e: Exception) {
            EMPTY_BYTES
        }
    }

    fun getOrCreateKey(createIfNotExistsKey: Boolean): SecretKey? {
        val storedKey = keyStorage.loadKey()
        val byteArray = when {
            // A missing or zero-length stored key counts as absent.
            storedKey == null || storedKey.contentEquals(EMPTY_BYTES) -> {
                if (createIfNotExistsKey) {
                    val bytes = ByteArray(16)
                    SecureRandom().nextBytes(bytes)
                    keyStorage.storeKey(bytes)
                    bytes
                } else {
                    return null
                }
            }

            else -> storedKey
        }
        return SecretKeySpec(byteArray, "AES")
    }

    fun encryptString(str: String): String {
        val array = str.toByteArray(Charsets.UTF_8)
        return encryptBytes(array).encodeBase64()
    }

    fun decryptString(str: String): String {
        return String(decryptBytes(str.decodeBase64()), Charsets.UTF_8)
    }

    fun encryptFloat(f: Float): String {
        val array = f.toString().toByteArray(Charsets.UTF_8)
        return encryptBytes(array).encodeBase64()
    }

    fun decryptFloat(str: String): Float {
        // -1 covers both a failed decryption and text that does not parse as a float.
        return decryptString(str).toFloatOrNull() ?: -1f
    }

    companion object {
        private val EMPTY_BYTES = ByteArray(0)
    }
}
