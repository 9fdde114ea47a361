package network

import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.network.update.Updatable
import com.britezo.pregnancy.model.CalendarSummaryResponse
import com.dordevan.pathways.remote.model.MemberData
import com.dordevan.pathways.remote.model.TaskUpdateResponse
import com.dordevan.pregnancy.services.network.IPregnancyRestService
import retrofit2.Response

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

    suspend fun getMemberPhpData(): Response<MemberData> = pregnancyRestService.getMemberPhpData()

    suspend fun updateTask(taskId: Long, body: Updatable): Response<TaskUpdateResponse> =
        pregnancyRestService.updateTask(taskId, body)
}
