package com.dordevan.dlp.data.repository

/**
 * Shorthand for ServerString(this); the string is used as-is.
 */
fun String.asServerString(): LabelProvider = ServerString(this)
