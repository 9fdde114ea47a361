/*
 * Creates the ArticlesApi implementation from a Retrofit instance once and forwards category
 * requests to it.
 */
package com.dordevan.articles.remote

import retrofit2.Retrofit

class ArticlesRestClient(retrofit: Retrofit) {
    private val api = retrofit.create(ArticlesApi::class.java)

    suspend fun getArticleCategories() = api.getArticleCategories()
}
