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
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.network.OviaRestService.Companion.DELETE
import com.britezo.ovia.network.OviaRestService.Companion.UPDATE
import com.britezo.pregnancy.model.CalendarSummaryResponse
import com.britezo.pregnancy.model.GoalsResponseData
import com.britezo.pregnancy.model.Medication
import com.britezo.pregnancy.model.Symptom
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
    private val oviaRestService: IOviaRestService,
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

    /**
     * The older medications picker's recent list: the medications tracked (510) in the 30 days up
     * to [date] (today when null), each once, the latest taken first.
     */
    fun getMedications(date: Calendar?, callback: OviaCallback<List<Medication>>): OviaCall<List<TrackResponseData>> {
        val to = date ?: Calendar.getInstance()
        val from = (to.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -30) }
        return getTrackData(510, from, to, object : CallbackAdapter<List<TrackData>>() {
            override fun onResponseSucceeded(response: List<TrackData>) =
                callback.onResponseSucceeded(Medication.wrap(response).sortedByDescending { it.datetime }.distinctBy { it.id })

            override fun onResponseFailed(error: RestError) = callback.onResponseFailed(error)

            override fun onRequestCanceled() = callback.onRequestCanceled()
        }, false)
    }

    /**
     * The older symptom picker's first page (titled as the medications picker's recent page): the
     * symptoms tracked (18) in the 30 days up to [date] (today when null), each once.
     */
    fun getFrequentSymptoms(date: Calendar?, callback: OviaCallback<List<Symptom>>): OviaCall<List<TrackResponseData>> =
        getTrackedSymptoms(date, 30, callback)

    /** Its second page: the symptoms tracked in the 280 days of a pregnancy up to [date], each once. */
    fun getCommonSymptoms(date: Calendar?, callback: OviaCallback<List<Symptom>>): OviaCall<List<TrackResponseData>> =
        getTrackedSymptoms(date, 280, callback)

    private fun getTrackedSymptoms(date: Calendar?, days: Int, callback: OviaCallback<List<Symptom>>): OviaCall<List<TrackResponseData>> {
        val to = date ?: Calendar.getInstance()
        val from = (to.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -days) }
        return getTrackData(18, from, to, object : CallbackAdapter<List<TrackData>>() {
            override fun onResponseSucceeded(response: List<TrackData>) =
                callback.onResponseSucceeded(Symptom.wrap(response).distinctBy { it.id })

            override fun onResponseFailed(error: RestError) = callback.onResponseFailed(error)

            override fun onRequestCanceled() = callback.onRequestCanceled()
        }, false)
    }

    /**
     * One day's entries of a data type (the older trackers), with a progress event first: their
     * callbacks are CallbackProgressAdapters, which end it.
     */
    fun getTrackData(
        type: Int,
        date: Calendar,
        callback: OviaCallback<List<TrackData>>,
    ): OviaCall<List<TrackResponseData>> = getTrackData(type, date, date, callback, true)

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

    /**
     * The older trackers' saves and deletes of a day's entries: an update or delete of the
     * Updatable's properties. Their callbacks are CallbackProgressAdapters, so a StartRequestEvent
     * goes out when the call is enqueued (only when the user is authorized, like the other
     * callback calls).
     */
    private fun changeTrackData(
        action: String,
        update: Updatable,
        callback: OviaCallback<PropertiesStatus>,
    ): OviaCall<PropertiesStatus> {
        val call = oviaRestService.changeData(action, update)
        if (isUserAuthorized) {
            EventBus.getDefault().post(Events.StartRequestEvent())
            call.enqueue(callback)
        }
        return call
    }

    fun saveTrackData(update: Updatable, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        changeTrackData(UPDATE, update, callback)

    fun postTrackData(update: Updatable, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        changeTrackData(UPDATE, update, callback)

    fun deleteTrackData(update: Updatable, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        changeTrackData(DELETE, update, callback)

    fun saveWeight(update: Updatable, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        changeTrackData(UPDATE, update, callback)

    fun removeWeight(update: Updatable, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        changeTrackData(DELETE, update, callback)

    fun updateMedications(update: Updatable, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        changeTrackData(UPDATE, update, callback)

    fun deleteMedications(update: Updatable, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        changeTrackData(DELETE, update, callback)

    /**
     * The older daily summary's calendar marks for the month of [date] (notes 501, milestones 502,
     * appointments 529 and the days with data 1001), padded by six days on each side like the
     * newer calendar's getCalendarData, so the edge cells of the grid get marks too.
     */
    fun getCalendarData(date: Calendar, callback: OviaCallback<List<ResponseData>>): OviaCall<List<ResponseData>> {
        val from = (date.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.DAY_OF_MONTH, -6)
        }
        val to = (date.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            add(Calendar.DAY_OF_MONTH, 6)
        }
        val call = oviaRestService.getData(
            CALENDAR_PROPERTIES, DateUtils.formatCalendar(from), DateUtils.formatCalendar(to)
        )
        if (isUserAuthorized) call.enqueue(callback)
        return call
    }

    /**
     * The older daily summary: one day's entries of every type it shows, keyed by type (a type
     * with no entries may be missing from the map).
     */
    fun getDailySummary(
        date: Calendar,
        callback: OviaCallback<@JvmSuppressWildcards Map<Int, List<TrackData>>>,
    ): OviaCall<List<TrackResponseData>> {
        val day = DateUtils.formatCalendar(date)
        val call = pregnancyRestService.getTrackData(SUMMARY_TYPES, day, day)
        if (isUserAuthorized) {
            call.enqueue(object : CallbackAdapter<List<TrackResponseData>>() {
                override fun onResponseSucceeded(response: List<TrackResponseData>) {
                    callback.onResponseSucceeded(response.associate { it.property to it.data.orEmpty() })
                }

                override fun onResponseFailed(error: RestError) = callback.onResponseFailed(error)

                override fun onRequestCanceled() = callback.onRequestCanceled()
            })
        }
        return call
    }

    private companion object {
        const val CALENDAR_PROPERTIES = "501,502,529,1001"

        /** Milestone, note, appointment, weight, activity, sleep, nutrition, mood, symptom, medication, blood pressure. */
        const val SUMMARY_TYPES = "502,501,529,19,96,67,66,17,18,510,68"
    }
}
