/*
 * Adds the two lookup calls to OviaRestService, using a LookupApi built once from the supplied
 * Retrofit instance. Each call checks the inherited isUserAuthorized flag at call time. If the
 * flag is false, it throws UserNotAuthorizedException without sending a request; otherwise it
 * returns the Retrofit Response unchanged.
 */
package com.dordevan.lookuptools.data.repository

import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import retrofit2.Retrofit

class LookupRestService(
    configuration: AppPreferences,
    retrofit: Retrofit,
    networkInfoProvider: INetworkInfoProvider,
    restService: IOviaRestService,
    gearRestService: IGearRestService
) : OviaRestService(configuration, networkInfoProvider, restService, gearRestService) {

    private val lookupApi: LookupApi = retrofit.create(LookupApi::class.java)

    suspend fun getFoodLookup(dataType: String) = if(isUserAuthorized) {
        lookupApi.getFoodLookup(dataType = dataType)
    } else {
        throw UserNotAuthorizedException()
    }

    suspend fun getSymptomLookup(dataType: String) = if(isUserAuthorized) {
        lookupApi.getSymptomLookup(dataType=dataType)
    } else {
        throw UserNotAuthorizedException()
    }
}
