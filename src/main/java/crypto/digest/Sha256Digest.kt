package crypto.digest

import java.security.MessageDigest

/**
 * Computes "secure hash" of this [Sha256Digest] using the "Secure Hash Algorithm version 2":
 * The actual algorithm is provided by the platform security provider.
 * This class can be used for incremental computation of the SHA-256 digest.
 */
internal class Sha256Digest : Sha256Base() {
    /**
     * Holds one MessageDigest per instance; finish() resets it, so the object can be reused.
     */
    private val digest = MessageDigest.getInstance("SHA-256")
    override fun finish() = digest.digest()
    override fun update(input: ByteArray, offset: Int, length: Int) = digest.update(input, offset, length)
}
