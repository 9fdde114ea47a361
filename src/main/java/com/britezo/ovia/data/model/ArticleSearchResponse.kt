/*
 * ArticleSearchResponse holds the articles found under JSON key "3707", or an empty list when that
 * key is missing.
 */
package com.britezo.ovia.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArticleSearchResponse(
    @Json(name = "3707")
    val articles: List<Article> = emptyList()
)
