/*
 * Declares the Retrofit call that fetches article navigation categories as a suspending request
 * returning the full HTTP response.
 */
package com.dordevan.articles.remote

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface ArticlesApi {
    @GET("article_navigation")
    @Headers("@: Retry")
    suspend fun getArticleCategories(): Response<ArticleCategoryResponse>
}
