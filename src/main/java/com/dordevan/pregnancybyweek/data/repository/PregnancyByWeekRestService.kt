/*
 * Builds PregnancyByWeekApi from the injected Retrofit instance and forwards both calls to it,
 * checking the inherited authorization flag only for the pregnancy-by-week call.
 */
package com.dordevan.pregnancybyweek.data.repository

import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import retrofit2.Retrofit

class PregnancyByWeekRestService(
    configuration: AppPreferences,
    retrofit: Retrofit,
    networkInfoProvider: INetworkInfoProvider,
    restService: IOviaRestService,
    gearRestService: IGearRestService,
) : OviaRestService(
    configuration,
    networkInfoProvider,
    restService,
    gearRestService,
) {

    private val api = retrofit.create(PregnancyByWeekApi::class.java)

    suspend fun getInTheWomb(
        weeksPregnant: Int?
    ) = api.getInTheWomb(weeksPregnant)

    /**
     * Reads isUserAuthorized from OviaRestService at each call; when it is false, this throws
     * UserNotAuthorizedException and sends no request, while getInTheWomb has no such check.
     */
    suspend fun getPregnancyByWeek() = when {
        isUserAuthorized -> api.getPregnancyByWeek()
        else -> throw UserNotAuthorizedException()
    }
}
