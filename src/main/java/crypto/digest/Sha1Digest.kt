package crypto.digest

import java.security.MessageDigest

/**
 * Computes "secure hash" of this [Sha1Digest] using the "Secure Hash Algorithm 1".
 * The actual algorithm is provided by the platform security provider.
 * This class can be used for incremental computation of the SHA-1 digest.
 */
internal class Sha1Digest : Sha1Base() {
    /**
     * Holds one MessageDigest per instance; finish() resets it, so the object can be reused.
     */
    private val digest = MessageDigest.getInstance("SHA-1")
    override fun finish() = digest.digest()
    override fun update(input: ByteArray, offset: Int, length: Int) = digest.update(input, offset, length)
}
