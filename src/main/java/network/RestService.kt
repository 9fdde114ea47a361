package network

import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.model.ArticleResponseData
import com.britezo.ovia.network.CallbackAdapter
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.events.Events
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.utils.DateUtils
import com.britezo.pregnancy.model.TrackResponseData
import com.dordevan.doctorappointment.data.model.TrackData
import de.greenrobot.event.EventBus
import java.util.Calendar
import com.britezo.ovia.network.OviaCallback
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.network.update.Updatable
import com.britezo.pregnancy.model.CalendarSummaryResponse
import com.britezo.pregnancy.model.GoalsResponseData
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

    /** Enqueued only when the user is authorized, like the other callback calls. */
    fun getGoals(callback: OviaCallback<GoalsResponseData>): OviaCall<GoalsResponseData> =
        pregnancyRestService.getGoalsData().apply { if (isUserAuthorized) enqueue(callback) }

    fun getArticlesByWeek(callback: OviaCallback<List<ArticleResponseData>>): OviaCall<List<ArticleResponseData>> =
        pregnancyRestService.getArticlesByWeek().apply { if (isUserAuthorized) enqueue(callback) }

    /** One day's entries of a data type (the older trackers), without progress events. */
    fun getTrackData(
        type: Int,
        date: Calendar,
        callback: OviaCallback<List<TrackData>>,
    ): OviaCall<List<TrackResponseData>> = getTrackData(type, date, date, callback, false)

    /**
     * The entries of a data type from one day to another, both included, handed to the callback
     * as one list (every answered property's entries, in order). With showProgress a
     * StartRequestEvent goes out first; the callback then ends it (a CallbackProgressAdapter or a
     * Success/FailRequestEvent of its own).
     */
    fun getTrackData(
        type: Int,
        from: Calendar,
        to: Calendar,
        callback: OviaCallback<List<TrackData>>,
        showProgress: Boolean,
    ): OviaCall<List<TrackResponseData>> {
        val call = pregnancyRestService.getTrackData(
            type.toString(), DateUtils.formatCalendar(from), DateUtils.formatCalendar(to)
        )
        if (isUserAuthorized) {
            if (showProgress) EventBus.getDefault().post(Events.StartRequestEvent())
            call.enqueue(object : CallbackAdapter<List<TrackResponseData>>() {
                override fun onResponseSucceeded(response: List<TrackResponseData>) {
                    callback.onResponseSucceeded(response.flatMap { it.data.orEmpty() })
                }

                override fun onResponseFailed(error: RestError) = callback.onResponseFailed(error)

                override fun onRequestCanceled() = callback.onRequestCanceled()
            })
        }
        return call
    }

    /** The older weight chart's name for [getTrackData] over a range. */
    fun fetchTrackData(
        type: Int,
        from: Calendar,
        to: Calendar,
        callback: OviaCallback<List<TrackData>>,
        showProgress: Boolean,
    ): OviaCall<List<TrackResponseData>> = getTrackData(type, from, to, callback, showProgress)
}
