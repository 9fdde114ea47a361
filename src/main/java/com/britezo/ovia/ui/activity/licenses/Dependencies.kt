package com.britezo.ovia.ui.activity.licenses

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * The default empty list lets JSON without a dependencies key still deserialize.
 */
@JsonClass(generateAdapter = true)
@Keep
/**
 * Represents a list of third-party open-source library modules
 *
 * [dependencies] A list of third-party dependencies, between 0 and n
 */
data class Dependencies(
    val dependencies: MutableList<Dependency> = mutableListOf()
)
