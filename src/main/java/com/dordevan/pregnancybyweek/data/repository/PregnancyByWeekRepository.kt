/*
 * Runs each rest service call through NetworkUtils.fetchData and maps the response body to its
 * data list, using an empty list when data is null.
 */
package com.dordevan.pregnancybyweek.data.repository

import com.britezo.pregnancy.services.network.InTheWombResponse
import com.britezo.ovia.model.PregnancyByWeekResponse
import com.britezo.ovia.data.network.NetworkUtils

internal class PregnancyByWeekRepository(
    private val restService: PregnancyByWeekRestService
) {

    /**
     * The default null week sends no weeks-pregnant parameter.
     */
    suspend fun getInTheWomb(
        week: Int? = null
    ) = NetworkUtils.fetchData(
        { restService.getInTheWomb(week) },
        { response: InTheWombResponse -> response.data ?: emptyList() }
    )

    suspend fun getPregnancyByWeek() = NetworkUtils.fetchData(
        { restService.getPregnancyByWeek() },
        { response: PregnancyByWeekResponse -> response.data ?: emptyList() }
    )

}
