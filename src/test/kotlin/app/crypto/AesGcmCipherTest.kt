/*
 * Checks AesGcmCipher against an in-memory KeyStorage that counts its stores. A key is made and
 * stored on the first encryption and is reused by every later call, even by a second cipher over
 * the same storage. Decrypting without a key, or with a key that doesn't match, gives fallback
 * values instead of throwing: empty for strings and -1 for floats.
 */
package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AesGcmCipherTest {

    private class MemoryKeys : KeyStorage {
        var key: ByteArray? = null
        /**
         * Counts storeKey calls, so a test can tell that a key was made once or never.
         */
        var stores = 0
        override fun loadKey() = key
        override fun storeKey(key: ByteArray) {
            this.key = key
            stores++
        }
    }

    @Test
    fun encryptsWithOneStoredKeyAndDecryptsBack() {
        val keys = MemoryKeys()
        val cipher = AesGcmCipher(keys)
        val first = cipher.encryptString("Jane")
        val second = cipher.encryptString("Jane")
        // a fresh IV per call: same text, different ciphertext, one key
        assertNotEquals(first, second)
        assertEquals(1, keys.stores)
        assertEquals("Jane", cipher.decryptString(first))
        // A new cipher over the same storage decrypts too, so the key lives in KeyStorage, not in
        // the cipher object.
        assertEquals("Jane", AesGcmCipher(keys).decryptString(second))
        // Floats use the same path, and 61.5 comes back exactly.
        assertEquals(61.5f, cipher.decryptFloat(cipher.encryptFloat(61.5f)))
    }

    @Test
    fun decryptingWithoutKeyOrWithAnotherKeyGivesEmpty() {
        val written = AesGcmCipher(MemoryKeys()).encryptString("secret")
        val noKey = MemoryKeys()
        assertEquals("", AesGcmCipher(noKey).decryptString(written))
        // decryption never creates a key
        assertEquals(0, noKey.stores)
        // With a different 16-byte key, the GCM tag check fails and the cipher gives its fallback
        // values.
        val other = MemoryKeys().apply { key = ByteArray(16) { 7 } }
        assertEquals("", AesGcmCipher(other).decryptString(written))
        assertEquals(-1f, AesGcmCipher(other).decryptFloat(written))
    }

    @Test
    fun decryptingAnEmptyValueGivesEmpty() {
        val keys = MemoryKeys()
        val cipher = AesGcmCipher(keys)
        cipher.encryptString("Jane")
        // "" is what a failed encryptString stores; with a key present it decrypts to nothing
        assertEquals("", cipher.decryptString(""))
        assertEquals(-1f, cipher.decryptFloat(""))
    }
}
