package com.britezo.ovia.domain.extensions

private val NAME_PATTERN = Regex("^[\\p{L}][\\p{L} .'-]*$")

/**
 * A person's name as the forms accept it: 1 to 50 characters, starting with a letter, made of
 * letters, spaces, dots, apostrophes and hyphens.
 */
fun isValidName(name: String?): Boolean {
    val trimmed = name?.trim() ?: return false
    return trimmed.length in 1..50 && NAME_PATTERN.matches(trimmed)
}
