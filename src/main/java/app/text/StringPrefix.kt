/*
 * Prepends the prefix unless it is already there, so "/a".ensurePrefix("/") stays "/a".
 */
package app.text

fun String.ensurePrefix(prefix: String) = if (startsWith(prefix)) this else "$prefix$this"
