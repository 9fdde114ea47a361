/*
 * Fetches article categories and turns every outcome into an ArticleCategoryResponse, so callers
 * check hasError and don't need to catch exceptions.
 */
package com.dordevan.articles.remote

import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.utils.ExceptionReporter
import timber.log.Timber

class ArticlesRepository(private val restService: ArticlesRestClient) {
    suspend fun getArticleCategories(): ArticleCategoryResponse {
        return try {
            val response = restService.getArticleCategories()
            if (response.isSuccessful) {
                // body()!! throws if a successful response has no body; the catch below turns that
                // case into a RestError result as well.
                ArticleCategoryResponse(response.body()!!.data)
            } else {
                ArticleCategoryResponse(ArrayList(), RestError.fromUnsuccessfulResponse(response))
            }
        } catch (e: Exception) {
            Timber.e(e)
            ExceptionReporter.report(e)
            ArticleCategoryResponse(ArrayList(), RestError(e))
        }
    }
}
