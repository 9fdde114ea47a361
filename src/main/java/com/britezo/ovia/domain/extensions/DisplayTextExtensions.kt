package com.britezo.ovia.domain.extensions

import java.util.Locale

/**
 * Written for the build (missing in the first commit): a name as shown in the profile (birth
 * control method names), trimmed and starting with a capital letter.
 */
fun String.toDisplayText(): String =
    trim().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
