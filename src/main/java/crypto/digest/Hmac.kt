package crypto.digest

import kotlin.experimental.xor

/**
 * Computes the Hash-based Message Authentication Code (HMAC) for the [message] using the given [hashFunction] and [key].
 * This function provides a way to authenticate a message with a utility method using a secret [key] and a given [hashFunction].
 */
internal fun hmac(key: ByteArray, message: ByteArray, hashFunction: HashFunction): ByteArray {
    // Keys longer than a block are hashed first, then zero-padded to the block size.
    val normalizedKey = normalizeKey(key, hashFunction)

    // Both pads come from the same normalized key; xorWith returns a new array and leaves the key
    // untouched.
    val innerKeyPad = normalizedKey xorWith 0x36 // IPAD
    val outerKeyPad = normalizedKey xorWith 0x5C // OPAD

    // Inner pass hashes (key xor ipad) followed by the message.
    hashFunction.update(innerKeyPad)
    hashFunction.update(message)

    val outputHash = hashFunction.finish()

    // The same instance is reused, so finish() must leave it ready for fresh input;
    // MessageDigest.digest() resets it.
    hashFunction.update(outerKeyPad)
    hashFunction.update(outputHash)

    return hashFunction.finish()
}

internal fun hmacWithSupplier(key: ByteArray, message: ByteArray, hashSupplier: () -> HashFunction) = hmac(key, message, hashSupplier())

private fun normalizeKey(key: ByteArray, hashFunction: HashFunction): ByteArray {
    val blockSize = hashFunction.blockSize()

    val keySized = when {
        key.size > blockSize -> key digestWith hashFunction
        else -> key
    }
    // copyOf fills with zeros. For example, with a 64-byte block, a 20-byte key gets 44 zero
    // bytes.
    val paddedKeyBytes = when {
        keySized.size < blockSize -> keySized.copyOf(blockSize)
        else -> keySized
    }
    return paddedKeyBytes
}

private infix fun ByteArray.xorWith(xor: Byte) = ByteArray(size).apply {
    this@xorWith.forEachIndexed { index, b -> this[index] = b xor xor }
}
