package network

import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import com.britezo.pregnancy.model.CalendarSummaryResponse
import com.dordevan.pregnancy.services.network.IPregnancyRestService

/**
 * The pregnancy app's REST service: the shared Ovia calls plus the pregnancy-only ones of
 * IPregnancyRestService.
 */
open class RestService(
    configuration: AppPreferences,
    networkInfoProvider: INetworkInfoProvider,
    oviaRestService: IOviaRestService,
    gearRestService: IGearRestService,
    private val pregnancyRestService: IPregnancyRestService,
) : OviaRestService(configuration, networkInfoProvider, oviaRestService, gearRestService) {

    suspend fun getCalendarUserData(
        properties: String,
        startDate: String,
        endDate: String,
    ): CalendarSummaryResponse = pregnancyRestService.getCalendarUserData(properties, startDate, endDate)
}
