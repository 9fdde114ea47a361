/*
 * Exposes the birth report endpoint from an OviaRestService subclass. The constructor passes its
 * shared dependencies to the base class and builds a BirthReportApi from the given Retrofit
 * instance, and the single method calls that API.
 */
package cyvalor.api

import app.main.AppPreferences
import com.dordevan.cyvalor.data.model.BirthReportResponse
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import retrofit2.Response
import retrofit2.Retrofit

class BirthReportRestService(
    configuration: AppPreferences,
    retrofit: Retrofit,
    networkInfoProvider: INetworkInfoProvider,
    restService: IOviaRestService,
    gearRestService: IGearRestService
) : OviaRestService(configuration, networkInfoProvider, restService, gearRestService) { private val api: BirthReportApi = retrofit.create(BirthReportApi::class.java);

    /**
     * Returns the Response unchanged, so callers must check the status and body themselves.
     */
    suspend fun getLatestBirthReport(): Response<BirthReportResponse> = api.getLatestBirthReport()
}
