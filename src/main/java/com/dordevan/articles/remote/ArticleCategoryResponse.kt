/*
 * Holds the list of categories plus an optional RestError that is excluded from JSON; hasError
 * reports whether that error is set.
 */
package com.dordevan.articles.remote

import androidx.compose.runtime.internal.StabilityInferred
import com.dordevan.articles.model.ArticleCategory
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class ArticleCategoryResponse(
    val data: List<ArticleCategory> = listOf(),
    @Json(ignore = true)
    val restError: RestError? = null
) {
    fun hasError() = restError != null
}
