package com.britezo.ovia.data.model.logpage

/**
 * A link of a section's info modal: the text shown and the url it opens. (Written for the build.)
 */
data class Link(val text: String, val url: String)
