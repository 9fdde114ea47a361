package com.dordevan.dlp.data.repository

/**
 * Shorthand for ServerString(this); the string is used as-is.
 */
fun String.asServerString(): LabelProvider = ServerString(this)

/**
 * The same as [asServerString], for callers that name the factory.
 */
object ServerStringFactory {
    @JvmStatic
    fun asServerString(string: String): LabelProvider = string.asServerString()
}
