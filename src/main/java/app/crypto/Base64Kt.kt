/*
 * Converts bytes to and from Base64 without padding or line breaks, using the same flags in both
 * directions.
 */
package app.crypto

fun ByteArray.encodeBase64(): String = android.util.Base64.encodeToString(this, android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
fun String.decodeBase64(): ByteArray = android.util.Base64.decode(this, android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
