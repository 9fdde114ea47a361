/*
 * Builds a contraction history request covering the stored first-trimester start date through
 * today and forwards it to the Retrofit API, returning the raw response unchanged.
 */
package com.dordevan.contractiontimer.data.repository

import app.main.AppPreferences
import com.dordevan.contractiontimer.data.model.ContractionTimerResponse
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import retrofit2.Response
import retrofit2.Retrofit

class ContractionHistoryDataSource(
    private val configuration: AppPreferences,
    retrofit: Retrofit
) {

    private val api = retrofit.create(ContractionTimerApi::class.java)

    suspend fun fetchContractionHistory(): Response<ContractionTimerResponse> {
        // Both dates use this pattern, giving zero-padded year-month-day strings for the two path
        // segments.
        val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val start = configuration.firstTrimesterStartDate.format(fmt)
        // The end date is the device's current date, read anew on each call.
        val end = LocalDate.now().format(fmt)
        return api.getContractionHistory(start, end)
    }
}
