/*
 * Fetches one day's log page data and page structures through Retrofit. Each method first checks
 * that the preferences hold an access token. It then formats the date as yyyy-MM-dd and passes
 * that same string as both start and end to LogPageService. The raw Response is returned unchanged
 * for the caller to inspect.
 */
package com.dordevan.dlp.data.repository

import com.dordevan.dlp.data.model.response.LogPageDataResponse
import com.dordevan.dlp.data.model.response.LogPageStructureResponse
import com.britezo.ovia.network.OviaRestService
import app.main.AppPreferences

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import retrofit2.Response
import retrofit2.Retrofit

class LogPageRepository2(
    private val configuration: AppPreferences,
    retrofit: Retrofit,
) {
    private val service: LogPageService = retrofit.create(LogPageService::class.java)

    suspend fun getPageData(
        date: LocalDate
    ): Response<LogPageDataResponse> {
        // The check runs before any network call, so a caller with no token gets
        // UserNotAuthorizedException thrown instead of a failed Response.
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }

        val strDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        return service.getPageData(strDate, strDate)
    }

    suspend fun getPageStructures(
        date: LocalDate
    ): Response<List<LogPageStructureResponse>> {
        if (!configuration.hasAccessToken()) {
            throw OviaRestService.UserNotAuthorizedException()
        }

        val strDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        return service.getPageStructures(strDate, strDate)
    }
}
