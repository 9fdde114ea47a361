/*
 * Holds one icon's code point and the drawable resource drawn for it.
 */
package com.dordevan.branding.theme.icons

class IconEntry(
    @Suppress("UNUSED")
    private val name: String,
    val codePoint: Int,
    val resId: Int
)
