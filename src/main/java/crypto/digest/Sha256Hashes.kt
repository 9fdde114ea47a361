package crypto.digest

/**
 * Computes "secure hash" using the "Secure Hash Algorithm version 2":
 * The actual algorithm is provided by the platform security provider.
 */
internal fun ByteArray.sha256() = Sha256Digest().digest(this)
