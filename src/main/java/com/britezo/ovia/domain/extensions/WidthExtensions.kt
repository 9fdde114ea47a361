package com.britezo.ovia.domain.extensions

/** A width given as a percentage of the row, kept within 0..100. */
fun normalizeWidth(width: Int): Int = width.coerceIn(0, 100)
