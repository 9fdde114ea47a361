package com.britezo.ovia.domain.extensions

/**
 * Written for the build (missing in the first commit): true when the text is non-empty standard
 * Base64 (alphabet A-Z a-z 0-9 + /, length a multiple of 4, at most two '=' of padding at the end).
 */
val String.isBase64: Boolean
    get() = isNotEmpty() && length % 4 == 0 && BASE64.matches(this)

private val BASE64 = Regex("^[A-Za-z0-9+/]*={0,2}$")
