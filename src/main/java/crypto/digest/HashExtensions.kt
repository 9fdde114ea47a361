/*
 * Hashes a byte array in one update followed by a finish, taking either a given hash function or
 * one obtained from a supplier.
 */
package crypto.digest

internal fun HashFunction.digest(input: ByteArray): ByteArray {
    update(input)
    return finish()
}
internal infix fun ByteArray.digestWith(hashFunction: HashFunction) = hashFunction.digest(this)
internal fun ByteArray.digestWithSupplier(hashSupplier: () -> HashFunction) = digestWith(hashSupplier())
