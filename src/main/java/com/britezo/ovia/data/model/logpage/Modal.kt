/*
 * Immutable title and text, plus an optional list of links that defaults to null.
 */
package com.britezo.ovia.data.model.logpage

public data class Modal(
    val title: String, val text: String, val links: List<Link>? = null
)
