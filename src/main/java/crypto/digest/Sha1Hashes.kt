package crypto.digest

/**
 * Computes "secure hash" using the "Secure Hash Algorithm 1".
 * The actual algorithm is provided by the platform security provider.
 */
internal fun ByteArray.sha1() = Sha1Digest().digest(this)
