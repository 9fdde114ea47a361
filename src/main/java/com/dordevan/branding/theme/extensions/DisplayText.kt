package com.dordevan.branding.theme.extensions

// Written for the build (missing in the first commit): how a read-only form field shows its text.

/** The text as a field shows it: without leading or trailing blanks, each run of blanks as one space. */
fun formatDisplayText(text: String): String = text.trim().replace(Regex("\\s+"), " ")
