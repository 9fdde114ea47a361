/*
 * Wraps two injected REST interfaces, a main one and a gear one, behind methods that add an
 * authorization check, client credentials and some reshaping of responses. Most requests take one
 * of three forms: callback methods build a call, enqueue it only when isUserAuthorized holds and
 * return it either way; suspend methods throw UserNotAuthorizedException before calling; blocking
 * methods execute the call or return null. isUserAuthorized reads the stored access token from the
 * injected preferences and forces a logout whenever it is missing, so a failed check has that side
 * effect. Login, sign-up, password reset, feature flags and several other reads skip the check. A
 * few methods reshape results: article categories, the colour theme, the calculated state, the
 * country list and the older timeline's raw JSON, which GsonCallback parses.
 */
package com.britezo.ovia.network

import java.io.IOException
import android.util.Base64
import androidx.annotation.WorkerThread
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.data.model.ArticleSearchResponse
import com.britezo.ovia.data.model.ArticlesByCategoryResponse
import com.britezo.ovia.data.model.CoachingConversationsResponse
import com.britezo.ovia.data.model.CommunityBannerPhrasesResponse
import com.britezo.ovia.data.model.CompleteAccountsResponse
import com.britezo.ovia.model.DeviceResponse
import com.britezo.ovia.data.model.DevicesResponse
import com.britezo.ovia.data.model.EmailSettingsResponse
import com.britezo.ovia.data.model.EmployerSearchResponse
import com.britezo.ovia.data.model.logpage.LogPageDataResponse
import com.britezo.ovia.data.model.logpage.search.LogDataSearchResponse
import com.britezo.ovia.network.CallbackAdapter
import com.britezo.ovia.data.network.EmptyCallback
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.network.OviaCallback
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.ChangePasswordUpdate
import com.britezo.ovia.network.update.ImageUpdatable
import com.britezo.ovia.network.update.PushTokenUpdate
import com.britezo.ovia.data.network.update.SecureUserAuthenticationInfo
import com.britezo.ovia.network.update.UserAuthenticationInfo
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.model.ConversationResponse
import com.britezo.ovia.model.ResponseCommunity
import com.britezo.ovia.model.ResponseCommunityQuestion
import com.britezo.ovia.model.ResponseCommunitySearch
import com.britezo.ovia.model.ResponseCommunityTargetCriteriaOptions
import com.britezo.ovia.model.ResponseQuestionComments
import com.britezo.ovia.model.ResponseSenders
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.ArticleCategory
import com.britezo.ovia.model.HealthAssessmentStateResponse
import com.britezo.ovia.model.HospitalSearchResponse
import com.britezo.pregnancy.model.DataUpdate
import com.dordevan.profile.remote.model.ResponseSpecialConditions
import com.britezo.ovia.model.PartnerVerifiedEligibleResponse
import com.britezo.ovia.model.ResponseInsurance
import com.britezo.ovia.model.ResponseInsurersForms
import com.britezo.ovia.model.enums.StateMapResponse
import com.britezo.ovia.model.InsightsData
import com.britezo.ovia.model.IsFeatureEnabledResponse
import com.britezo.ovia.model.LocalNotificationsResponse
import com.britezo.ovia.model.LogPageOrderedSectionResponse
import com.britezo.pregnancy.services.network.LoginData
import com.britezo.ovia.model.PushSettingsResponse
import com.britezo.pregnancy.services.network.ResetPasswordData
import com.britezo.ovia.model.SignUpHealthPlanEligibilityResponse
import com.britezo.ovia.model.benefit.ProductPartnerResponse
import com.britezo.ovia.model.benefit.ResponseInfoCards
import com.britezo.ovia.model.more.DynamicMoreMenuResponse
import com.britezo.ovia.timeline.datasource.TimelineAlertResponseData
import com.britezo.ovia.model.Timeline
import com.britezo.ovia.model.TimelineAlertResponseData as OlderTimelineAlertResponseData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.SubtypeLogger
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The class is open and several members are protected so that subclasses can reuse the
 * authorization check and the client credentials. The preferences object supplies the access-token
 * test and receives the values the theme and push-token methods store.
 */
open class OviaRestService(
    private val configuration: AppPreferences,
    val networkInfoProvider: INetworkInfoProvider,
    private val oviaRestService: IOviaRestService,
    private val gearRestService: IGearRestService
) {

    /**
     * Read from the network info provider on every access, so a changed client id is picked up by
     * the next request without rebuilding this service.
     */
    protected val clientId get() = networkInfoProvider.clientId

    /**
     * Read on every access, like clientId; it is sent with login, sign-up, reset and country-code
     * requests.
     */
    protected val clientSecret get() = networkInfoProvider.clientSecret

    /**
     * No authorization check: only the client credentials are passed, so this works before any
     * user has logged in.
     */
    suspend fun getCountryCode(): String {
        return oviaRestService.getCountryCode(clientId, clientSecret)
    }

    /** The coordinates of a postal code, already received when the deferred is handed back. */
    suspend fun getLatitudeAndLongitude(zipCode: String, countryCode: String) =
        kotlinx.coroutines.CompletableDeferred(oviaRestService.getLatitudeAndLongitude(zipCode, countryCode))

    /**
     * Fire-and-forget form: the adapter's success handler ignores the status, so callers only get
     * the returned call to cancel or inspect.
     */
    private fun changeData(action: String, jsonString: Updatable): OviaCall<PropertiesStatus> =
        changeData(action, jsonString, object : CallbackAdapter<PropertiesStatus>() {
            override fun onResponseSucceeded(response: PropertiesStatus) {
                // Do nothing
            }
        })

    /**
     * The call is created even when unauthorized; in that case it is returned without being
     * enqueued and the callback is not invoked by this method.
     */
    fun updateDevice(callback: OviaCallback<DeviceResponse>, update: Updatable): OviaCall<DeviceResponse> {
        return oviaRestService.updateDeviceCall(update).apply { if (isUserAuthorized) enqueue(callback) }
    }

    /**
     * Suspend form of the device update; with no access token it throws instead of returning a
     * response.
     */
    suspend fun updateDevice(update: Updatable): Response<DeviceResponse> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.updateDevice(update)
    }

    /**
     * Sends the DELETE action with no caller callback; see the private changeData overload that
     * discards success.
     */
    fun deleteData(updatable: Updatable): OviaCall<PropertiesStatus> {
        return changeData(DELETE, updatable)
    }

    /**
     * Sends the UPDATE action with no caller callback; the result is only visible through the
     * returned call.
     */
    fun updateData(updatable: Updatable): OviaCall<PropertiesStatus> {
        return changeData(UPDATE, updatable)
    }

    /**
     * Gear update without a sub id; the null subid is passed through to the gear request
     * unchanged.
     */
    fun gearUpdate(pid: String, value: String) {
        gearUpdate(pid, null, value)
    }

    /**
     * Same request as getAlerts with a skip list, but nothing is skipped.
     */
    fun getAlerts(callback: OviaCallback<TimelineAlertResponseData>): OviaCall<TimelineAlertResponseData> {
        return getAlerts(null, callback)
    }

    /**
     * Shared path for update and delete: the action string selects the operation and the Updatable
     * supplies the JSON. The call is returned even when it is not enqueued, and then the callback
     * never hears anything from here.
     */
    private fun changeData(
        action: String,
        jsonString: Updatable,
        callback: OviaCallback<PropertiesStatus>
    ): OviaCall<PropertiesStatus> {
        // Built before the authorization check, so an unauthorized caller still gets a call object
        // back.
        val call = oviaRestService.changeData(action, jsonString)
        if (isUserAuthorized) {
            call.enqueue(callback)
        }
        return call
    }

    fun deleteData(
        updatable: Updatable,
        callback: OviaCallback<PropertiesStatus>
    ): OviaCall<PropertiesStatus> =
        changeData(DELETE, updatable, callback)

    /**
     * The callback receives the alert data decoded by the interface; this overload takes string
     * ids, unlike the older form near the end that takes ints.
     */
    fun getAlerts(
        skipIds: List<String>?,
        callback: OviaCallback<TimelineAlertResponseData>
    ): OviaCall<TimelineAlertResponseData> {
        // For ["a", "b"] this gives "a,b"; a null or empty list gives null, so no ids are sent to
        // skip.
        val ids = skipIds?.takeIf { it.isNotEmpty() }?.joinToString(",")
        return oviaRestService.getAlerts(ids).apply { if (isUserAuthorized) enqueue(callback) }
    }

    fun updateData(
        updatable: Updatable,
        callback: OviaCallback<PropertiesStatus>
    ): OviaCall<PropertiesStatus> =
        changeData(UPDATE, updatable, callback)

    /**
     * Throws before any request when there is no access token; otherwise the raw response is
     * returned for the caller to check.
     */
    suspend fun getCoachingConversationsCoroutine(): Response<List<CoachingConversationsResponse>> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getCoachingConversationsCoroutine()
    }

    /**
     * Same guard as the other suspend readers; the response is returned unparsed beyond its
     * declared type.
     */
    suspend fun getCommunityBannerPhrases(): Response<CommunityBannerPhrasesResponse> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getCommunityBannerPhrases()
    }

    /**
     * Blocking read: execute runs the request on the calling thread, so it has to be called off
     * the main thread. Returns null when unauthorized; network failures surface as IOException.
     */
    @Throws(IOException::class)
    fun getLatestValue(dataType: String): Response<List<ResponseData>>? {
        // The call is created first but only executed when the token check passes.
        val call = oviaRestService.getLatestValue(dataType)
        return if (isUserAuthorized) {
            call.execute()
        } else {
            null
        }
    }

    /**
     * The integer data type is turned into its decimal string before the request, so 42 becomes
     * "42".
     */
    fun getData(
        dataType: Int,
        startDate: String,
        endDate: String,
        callback: OviaCallback<List<ResponseData>>
    ): OviaCall<List<ResponseData>> {
        val call = oviaRestService.getData(dataType.toString(), startDate, endDate)
        if (isUserAuthorized) {
            call.enqueue(callback)
        }
        return call
    }

    /** One day's data of a type as its JSON text (the older MyQ screen's questions). */
    fun getDataJson(
        dataType: String,
        date: String,
        callback: OviaCallback<ResponseBody>
    ): OviaCall<ResponseBody> {
        // The single date is passed as both start and end of the range, limiting the request to
        // that day.
        val call = oviaRestService.getDataJson(dataType, date, date)
        if (isUserAuthorized) {
            call.enqueue(callback)
        }
        return call
    }

    /**
     * Coroutine form returning the raw body, so the caller parses the JSON itself.
     */
    suspend fun getData(
        dataType: String,
        startDate: String,
        endDate: String
    ): Response<ResponseBody> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getDataJsonCoroutine(
            dataType,
            startDate,
            endDate
        )
    }

    /**
     * Blocking update with no authorization check; the caller must already be on a worker thread,
     * as the annotation marks.
     */
    @WorkerThread
    private fun changeDataSync(update: Updatable): Response<PropertiesStatus> {
        return oviaRestService.changeData(UPDATE, update).execute()
    }

    /**
     * Callback form of the latest-value read; when unauthorized the call is returned unenqueued
     * and the callback is left untouched.
     */
    fun getLatestValue(
        dataType: String,
        callback: OviaCallback<List<ResponseData>>
    ): OviaCall<List<ResponseData>> {
        val call = oviaRestService.getLatestValue(dataType)
        if (isUserAuthorized) {
            call.enqueue(callback)
        }
        return call
    }

    /**
     * The suspend variant that the theme and calculated-state coroutines build on, so their
     * authorization check happens here.
     */
    suspend fun getLatestValueCoroutine(
        dataType: String
    ): Response<List<ResponseData>> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getLatestValueCoroutine(dataType)
    }

    /**
     * The options map is handed to the interface as extra request parameters alongside the data
     * type.
     */
    suspend fun getLatestValueJsonCoroutine(
        dataType: String,
        options: Map<String, String>
    ): Response<ResponseBody> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getLatestValueJsonCoroutine(dataType, options)
    }

    /**
     * Synchronized on this instance, so concurrent callers of this method run their blocking
     * requests one at a time. body() is null for an unsuccessful response, and a non-null body is
     * owned by the caller, who must close it.
     */
    @Synchronized
    fun latestValue(dataType: String): ResponseBody? {
        val call = oviaRestService.getLatestValueJson(dataType)
        return if (isUserAuthorized) {
            call.execute().body()
        } else {
            null
        }
    }

    /**
     * Login needs no stored token, so the call is always enqueued. The password stays a CharArray
     * all the way into the request info instead of being turned into a String here.
     */
    fun authenticate(
        email: String,
        password: CharArray,
        callback: OviaCallback<LoginData>
    ): OviaCall<LoginData> {
        val authenticationInfo = SecureUserAuthenticationInfo(
            clientId,
            clientSecret,
            email,
            password
        )
        // The app's current locale tag goes with the request, so server messages can match the UI
        // language.
        val languageTag = BaseApplication.getInstance().localeTag
        val call = oviaRestService.authenticate(languageTag, authenticationInfo)
        call.enqueue(callback)
        return call
    }

    /**
     * Core coroutine for update and delete; it returns the parsed status rather than a raw
     * response, so HTTP failures surface as exceptions from the interface.
     */
    suspend fun changeDataCoroutine(action: String, jsonString: Updatable): PropertiesStatus {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.changeDataCoroutine(action, jsonString)
    }

    /**
     * No authorization check here; both passwords are passed as CharArrays inside
     * ChangePasswordUpdate.
     */
    suspend fun changePassword(
        currentPassword: CharArray,
        newPassword: CharArray
    ): PropertiesStatus {
        return oviaRestService.changePassword(ChangePasswordUpdate(currentPassword, newPassword))
    }

    /**
     * The avatar is removed through the general delete path, so the Updatable decides what is
     * deleted.
     */
    fun deleteAvatar(
        update: Updatable,
        callback: OviaCallback<PropertiesStatus>
    ): OviaCall<PropertiesStatus> =
        deleteData(update, callback)

    /**
     * Goes through changeDataCoroutine, so it throws UserNotAuthorizedException when no token is
     * stored.
     */
    suspend fun deleteDataCoroutine(updatable: Updatable): PropertiesStatus {
        return changeDataCoroutine(DELETE, updatable)
    }

    /**
     * Unlike the inline checks elsewhere, this reports the missing token to the callback straight
     * away on the calling thread, wrapped in a RestError, so the caller always hears back.
     */
    protected fun <T> enqueueCallIfAuthorized(call: OviaCall<T>, callback: OviaCallback<T>) {
        if (isUserAuthorized) {
            call.enqueue(callback)
        } else {
            callback.onResponseFailed(RestError(UserNotAuthorizedException()))
        }
    }

    /**
     * Calls the timeline endpoint with no date or filter; the returned call is not enqueued when
     * unauthorized.
     */
    fun get7DayTimeline(callback: OviaCallback<List<TimelineModel>>): OviaCall<List<TimelineModel>> {
        val call = oviaRestService.timeline()
        if (isUserAuthorized) {
            call.enqueue(callback)
        }
        return call
    }

    /**
     * Reads the latest value of property 171, stores the first data entry's intValue as the app
     * colour theme, then passes the whole list on unchanged. The response list is expected to hold
     * at least one entry.
     */
    fun getAppThemeWithAction(callback: OviaCallback<List<ResponseData>>): OviaCall<List<ResponseData>> {
        return getLatestValue("171", object : OviaCallback<List<ResponseData>> {
            override fun onResponseSucceeded(response: List<ResponseData>) {
                val item = response[0]
                // With an empty data list the stored theme is left as it was, but the callback
                // still gets the response.
                if (item.data.isNotEmpty()) {
                    configuration.setAppColorTheme(item.data[0].intValue)
                }
                callback.onResponseSucceeded(response)
            }

            override fun onRequestCanceled() {
                callback.onRequestCanceled()
            }

            override fun onResponseFailed(restError: RestError) {
                callback.onResponseFailed(restError)
            }
        })
    }

    /**
     * The theme is stored only for a successful response with a body; a failed response is
     * returned as is, with the preference untouched.
     */
    suspend fun getAppThemeWithActionCoroutine(): Response<List<ResponseData>> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        val result = getLatestValueCoroutine("171")
        if (result.isSuccessful && result.body() != null) {
            val item = result.body()!![0]
            if (item.data.isNotEmpty()) {
                configuration.setAppColorTheme(item.data[0].intValue)
            }
        }
        return result
    }

    /**
     * Both property ids are requested in one latest-value call, then merged into categories. The
     * returned call is typed for the raw data list, not for the categories the callback receives.
     */
    fun getArticleCategories(callback: OviaCallback<List<ArticleCategory>>): OviaCall<List<ResponseData>> {
        val properties =
            AppUtils.joinIntegers(1042, 1064)
        return getLatestValue(properties, object : OviaCallback<List<ResponseData>> {
            override fun onResponseSucceeded(responseDataList: List<ResponseData>) {
                // A LinkedHashMap keeps the categories in the order their types first appear in
                // the 1042 data.
                val categoryMap: MutableMap<Int, ArticleCategory> = LinkedHashMap()
                var infoData: List<Data>? = null
                var imageData: List<Data>? = null
                // Entries are sorted by property: 1042 supplies titles, 1064 supplies image URLs,
                // anything else is only logged.
                for (responseData in responseDataList) {
                    when (responseData.property) {
                        1042 -> infoData = responseData.data
                        1064 -> imageData = responseData.data
                        else -> SubtypeLogger.logUnknownProperty(responseData.property)
                    }
                }
                // requireNotNull throws IllegalArgumentException if no 1042 entry came back. A
                // repeated type keeps one category and the last title wins: titles (3,"A"),
                // (5,"B"), (3,"C") give category 3 titled "C", then category 5 titled "B".
                for (data in requireNotNull(infoData)) {
                    val category = categoryMap[data.type]
                    if (category == null) {
                        categoryMap[data.type] = ArticleCategory(data.type).apply {
                            title = data.stringValue
                        }
                    } else {
                        category.title = data.stringValue
                    }
                }
                // Image rows only attach to types already created from titles; an image for an
                // unknown type is dropped. With image (5,"u") above, category 5 gets imageUrl "u"
                // and category 3 keeps none.
                imageData?.let {
                    for (data in it) {
                        categoryMap[data.type]?.imageUrl = data.stringValue
                    }
                }
                // A new list is handed out so the callback doesn't hold a live view of the map's
                // values.
                callback.onResponseSucceeded(ArrayList(categoryMap.values))
            }

            override fun onRequestCanceled() {
                callback.onRequestCanceled()
            }

            override fun onResponseFailed(restError: RestError) {
                callback.onResponseFailed(restError)
            }
        })
    }

    /** The state the server works out for the user (latest value 1080), as its code ("" when none). */
    fun getCalculatedState(callback: OviaCallback<String>): OviaCall<List<ResponseData>> =
        getLatestValue("1080", object : OviaCallback<List<ResponseData>> {
            override fun onResponseSucceeded(value: List<ResponseData>) {
                // Only the first entry's first value counts; a missing entry or empty data gives
                // "".
                callback.onResponseSucceeded(value.firstOrNull()?.data?.firstOrNull()?.stringValue ?: "")
            }

            override fun onResponseFailed(error: RestError) {
                callback.onResponseFailed(error)
            }

            override fun onRequestCanceled() {
                callback.onRequestCanceled()
            }
        })

    /**
     * This and the following plain getters share one rule: the call is always created and
     * returned, but enqueued only when authorized, and otherwise the callback is not invoked here.
     */
    fun getInsurersStateMap(callback: OviaCallback<StateMapResponse>): OviaCall<StateMapResponse> =
        oviaRestService.getInsurersStateMap().apply { if (isUserAuthorized) enqueue(callback) }

    fun getInsuranceList(state: String, callback: OviaCallback<List<ResponseInsurance>>): OviaCall<List<ResponseInsurance>> =
        oviaRestService.getInsuranceList(state).apply { if (isUserAuthorized) enqueue(callback) }

    fun getInsurersForms(callback: OviaCallback<ResponseInsurersForms>): OviaCall<ResponseInsurersForms> =
        oviaRestService.getInsurersForms().apply { if (isUserAuthorized) enqueue(callback) }

    fun getPartnerVerifiedEligible(callback: OviaCallback<PartnerVerifiedEligibleResponse>): OviaCall<PartnerVerifiedEligibleResponse> =
        oviaRestService.getPartnerVerifiedEligible().apply { if (isUserAuthorized) enqueue(callback) }

    fun getHospitalList(state: String, callback: OviaCallback<HospitalSearchResponse>): OviaCall<HospitalSearchResponse> =
        oviaRestService.getHospitalList(state).apply { if (isUserAuthorized) enqueue(callback) }

    fun getSpecialConditions(callback: OviaCallback<ResponseSpecialConditions>): OviaCall<ResponseSpecialConditions> =
        oviaRestService.getSpecialConditions().apply { if (isUserAuthorized) enqueue(callback) }

    /**
     * The lambda adapts a DataUpdate to Updatable, so update.toJson() runs whenever the request
     * body is serialized rather than at this point.
     */
    fun updateConditions(update: DataUpdate, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        updateData(Updatable { update.toJson() }, callback)

    /**
     * Insurance changes go through the ordinary UPDATE path with the caller's callback.
     */
    fun updateInsurance(update: Updatable, callback: OviaCallback<PropertiesStatus>): OviaCall<PropertiesStatus> =
        updateData(update, callback)

    /**
     * The category is the integer id the server uses for the article list; enqueued only when
     * authorized.
     */
    fun getArticlesByCategory(category: Int, callback: OviaCallback<ArticlesByCategoryResponse>): OviaCall<ArticlesByCategoryResponse> {
        return oviaRestService.getArticlesByCategory(category).apply {
            if (isUserAuthorized) {
                enqueue(callback)
            }
        }
    }

    suspend fun getCalculatedState(): String {
        val result = getLatestValueCoroutine("1080")
        val data = result.body()
        // Returns "" for a failed response, a missing or empty body or an entry with no data.
        // Authorization is enforced by getLatestValueCoroutine, which throws when no token is stored.
        if (result.isSuccessful && !data.isNullOrEmpty()) {
            val dataList: List<Data> = data[0].data
            if (dataList.isNotEmpty()) {
                return dataList[0].stringValue
            }
        }
        return ""
    }

    /**
     * Widens the range to six days before the month's first day and six days after its last, so a
     * 30-day month yields 42 days of data. There is no authorization check on this path.
     */
    suspend fun getCalendarData(
        properties: String,
        date: LocalDate
    ): Response<List<ResponseData>> {
        val dateFrom = date.withDayOfMonth(1).minusDays(6)
        val dateTo = date.withDayOfMonth(date.lengthOfMonth()).plusDays(6)
        return getDataCoroutine(
            properties,
            dateFrom,
            dateTo
        )
    }

    suspend fun getCompleteAccounts(): Response<CompleteAccountsResponse> {
        return oviaRestService.getCompleteAccounts()
    }

    /**
     * Dates are formatted as ISO local dates, year-month-day with zero-padded month and day,
     * before being sent.
     */
    suspend fun getDataCoroutine(
        properties: String,
        dateFrom: LocalDate,
        dateTo: LocalDate
    ): Response<List<ResponseData>> {
        val isoFormatter = DateTimeFormatter.ISO_LOCAL_DATE
        return oviaRestService.getDataCoroutine(properties, dateFrom.format(isoFormatter), dateTo.format(isoFormatter))
    }

    /**
     * Callback form of the device list; the suspend overload below throws instead of silently
     * skipping.
     */
    fun getDevices(callback: OviaCallback<DevicesResponse>): OviaCall<DevicesResponse> {
        return oviaRestService.getDevicesCall().apply { if (isUserAuthorized) enqueue(callback) }
    }

    suspend fun getDevices(): Response<DevicesResponse> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getDevices()
    }

    /**
     * No authorization check; the menu response is returned raw for the caller to inspect.
     */
    suspend fun getDynamicMoreMenuItems(): Response<DynamicMoreMenuResponse> {
        return oviaRestService.getDynamicMoreMenuItems()
    }

    suspend fun getEmailSettings(): Response<EmailSettingsResponse> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getEmailSettings()
    }

    /**
     * No authorization check is made before this request.
     */
    suspend fun getHealthAssessmentState(): Response<HealthAssessmentStateResponse> {
        return oviaRestService.getHealthAssessmentState()
    }

    /**
     * Raw-body form of the eligibility check, without the authorization test the callback form
     * applies.
     */
    suspend fun getPartnerVerifiedEligibleCoroutine(): Response<ResponseBody> {
        return oviaRestService.getPartnerVerifiedEligibleCoroutine()
    }

    /**
     * The token is passed through unchanged and the form comes back as raw JSON; no stored access
     * token is required.
     */
    suspend fun getHealthPlanEligibilityForm(token: String): Response<ResponseBody> {
        return oviaRestService.getHealthPlanEligibilityForm(token)
    }

    suspend fun getHospitalListCoroutine(state: String): Response<HospitalSearchResponse> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getHospitalListCoroutine(state)
    }

    /**
     * The single date is used as both ends of the range, so one day's insights are requested.
     */
    suspend fun getInsightsData(dataType: String, date: String): Response<List<InsightsData>> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getInsightsDataCoroutine(dataType, date, date)
    }

    /**
     * Raw-body form of the insurer list, guarded like the other suspend readers.
     */
    suspend fun getInsuranceListCoroutine(state: String): Response<ResponseBody> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getInsuranceListCoroutine(state)
    }

    /**
     * Enqueued without an authorization check, so feature flags can be read without a stored
     * token.
     */
    fun getIsFeatureEnabled(
        feature: Int,
        callback: OviaCallback<IsFeatureEnabledResponse>
    ): OviaCall<IsFeatureEnabledResponse> {
        val call = oviaRestService.getIsFeatureEnabled(feature)
        call.enqueue(callback)
        return call
    }

    suspend fun getIsFeatureEnabledCoroutine(feature: Int): IsFeatureEnabledResponse {
        return oviaRestService.getIsFeatureEnabledCoroutine(feature)
    }

    suspend fun getLatestValueJsonCoroutine(dataType: String): Response<ResponseBody> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getLatestValueJsonCoroutine(dataType)
    }

    /**
     * Moves the "US" country to the front of both lists and keeps the rest in server order, with
     * names and codes at matching indexes. For (Canada, CA), (United States, US), (Mexico, MX) the
     * result is names [United States, Canada, Mexico] and codes [US, CA, MX].
     */
    suspend fun getListOfCountries(): Pair<List<String>, List<String>> {
        val countries = oviaRestService.getListOfCountries()
        val resultName: MutableList<String> = ArrayList()
        val resultCode: MutableList<String> = ArrayList()
        var defaultName = ""
        var defaultCode = ""
        for (country in countries) {
            // If several entries have code "US" the last one wins; if none does, both lists start
            // with an empty string.
            if (country.code == "US") {
                defaultName = country.name
                defaultCode = country.code
            } else {
                resultName.add(
                    country.name
                )
                resultCode.add(country.code)
            }
        }
        return Pair(
            listOf(defaultName) + resultName,
            listOf(defaultCode) + resultCode
        )
    }

    /**
     * No authorization check; the pid selects which log-page search data is returned.
     */
    suspend fun getLogDataSearchResponse(pid: Int): LogDataSearchResponse {
        return oviaRestService.getLogPageSearchResponse(pid)
    }

    /**
     * The date is sent as both start and end, so one day's log page is requested.
     */
    suspend fun getLogPageDataCoroutine(date: String): LogPageDataResponse {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getLogPageDataCoroutine(date, date)
    }

    /**
     * Enqueued unconditionally, with no token check, and the same call is returned.
     */
    fun getLogPageOrderedSectionList(callback: OviaCallback<LogPageOrderedSectionResponse>): OviaCall<LogPageOrderedSectionResponse> =
        oviaRestService.getLogPageOrderedSectionList()
            .also { it.enqueue(callback) }

    suspend fun getNativeHealthWelcomeCardsCoroutine(): ResponseInfoCards {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getNativeHealthWelcomeCardsCoroutine()
    }

    /**
     * Blocking request on the calling thread; null when unauthorized, and network errors propagate
     * from execute as IOException.
     */
    fun getNotificationSchedule(): Response<LocalNotificationsResponse>? {
        return if (isUserAuthorized) {
            oviaRestService.getNotificationSchedule().execute()
        } else {
            null
        }
    }

    suspend fun getProductPartnerData(): ProductPartnerResponse =
        oviaRestService.getProductPartnerData()

    suspend fun getPushNotificationSettings(): Response<PushSettingsResponse> {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.getPushNotificationSettings()
    }

    /**
     * Enqueued without an authorization check, so it can run during sign-up before a token exists.
     */
    fun getSignUpHealthPlanEligibility(callback: OviaCallback<SignUpHealthPlanEligibilityResponse>): OviaCall<SignUpHealthPlanEligibilityResponse> {
        val call = oviaRestService.getSignUpHealthPlanEligibility()
        call.enqueue(callback)
        return call
    }

    /**
     * A null filter is passed through as is; when unauthorized the call is returned without being
     * enqueued.
     */
    fun getTimeline(
        date: String,
        filter: String?,
        callback: OviaCallback<List<TimelineModel>>
    ): OviaCall<List<TimelineModel>> {
        val call = oviaRestService.timeline(date, filter)
        if (isUserAuthorized) {
            call.enqueue(callback)
        }
        return call
    }

    /**
     * Not a pure test: every read with no stored token calls forceLogout with the reason
     * "emptyAccessToken", so each guarded method can log the user out.
     */
    protected val isUserAuthorized: Boolean
        get() {
            val hasAccessToken = configuration.hasAccessToken()
            if (!hasAccessToken) {
                BaseApplication.getInstance().forceLogout("emptyAccessToken")
            }
            return hasAccessToken
        }

    /**
     * Exchanges an auth code plus the client credentials for login data; enqueued without a token
     * check, since no token exists yet.
     */
    fun loginByCode(authCode: String, callback: OviaCallback<LoginData>): OviaCall<LoginData> {
        val call = oviaRestService.loginByCode(
            UserAuthenticationInfo()
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setAuthCode(authCode)
        )
        call.enqueue(callback)
        return call
    }

    /**
     * The token goes out Base64-encoded on a single line (NO_WRAP adds no line breaks) after
     * "Bearer ", and the body carries only the client id.
     */
    suspend fun logout(token: String): Response<ResponseBody> {
        val base64Token = Base64.encodeToString(
            token.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
        val body = UpdatableBuilder.Builder("client_id", clientId).build(false)
        return oviaRestService.logout("Bearer $base64Token", body)
    }

    /**
     * Article search, enqueued only when authorized; the call is returned either way.
     */
    fun performSearchForArticles(text: String, callback: OviaCallback<ArticleSearchResponse>): OviaCall<ArticleSearchResponse> {
        return oviaRestService.searchArticles(text).apply {
            if (isUserAuthorized) {
                enqueue(callback)
            }
        }
    }

    /**
     * Callback form of employer search; the suspend overload below throws instead when no token is
     * stored.
     */
    fun performSearchForEmployers(text: String, callback: OviaCallback<EmployerSearchResponse>): OviaCall<EmployerSearchResponse> {
        return oviaRestService.searchEmployersCall(text).apply { if (isUserAuthorized) enqueue(callback) }
    }

    suspend fun performSearchForEmployers(text: String): EmployerSearchResponse {
        if (!isUserAuthorized) {
            throw UserNotAuthorizedException()
        }
        return oviaRestService.searchEmployers(text)
    }

    /**
     * Password reset needs no stored token; it sends the client credentials, the email and the
     * current locale tag.
     */
    suspend fun resetPassword(email: String): Response<ResetPasswordData> {
        val languageTag = BaseApplication.getInstance().localeTag
        return oviaRestService.resetPassword(
            languageTag,
            UserAuthenticationInfo()
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setEmail(email)
        )
    }

    /**
     * Callback form of the reset, enqueued unconditionally and built from the same request info as
     * the suspend form.
     */
    fun resetPassword(email: String, callback: OviaCallback<ResetPasswordData>): OviaCall<ResetPasswordData> {
        val call = oviaRestService.resetPasswordCall(
            BaseApplication.getInstance().localeTag,
            UserAuthenticationInfo()
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setEmail(email)
        )
        call.enqueue(callback)
        return call
    }

    /**
     * The ad id is sent as the value of property "221" through the UPDATE path; success is ignored
     * and nothing is sent when unauthorized.
     */
    fun sendAdvertisingId(adId: String): OviaCall<PropertiesStatus> {
        val advertisingId =
            UpdatableBuilder.Builder("221", adId, true).build(true)
        return updateData(advertisingId, object : CallbackAdapter<PropertiesStatus>() {
            override fun onResponseSucceeded(response: PropertiesStatus) {
                // Do nothing
            }
        })
    }

    /**
     * The stored push-token flag ends up false only when the server confirms success; a blank
     * token, a failed request or an unsuccessful status set it to true. When unauthorized the
     * update is not enqueued, so the flag is left unchanged.
     */
    fun sendPushToken(pushToken: String): OviaCall<PropertiesStatus>? {
        return if (pushToken.isNotBlank()) {
            updateData(PushTokenUpdate(pushToken), object : CallbackAdapter<PropertiesStatus>() {
                override fun onResponseSucceeded(response: PropertiesStatus) {
                    val force = !response.isSuccess
                    configuration.setSendPushToken(force)
                }

                override fun onResponseFailed(restError: RestError) {
                    configuration.setSendPushToken(true)
                }
            })
        } else {
            configuration.setSendPushToken(true)
            null
        }
    }

    /**
     * Sign-up needs no stored token. The country code comes from preferences, and the app mode is
     * sent only in the fertility app, null otherwise.
     */
    fun signUp(
        email: String,
        password: CharArray,
        inviteCode: String? = null,
        callback: OviaCallback<LoginData>,
    ): OviaCall<LoginData> {
        val authenticationInfo = SecureUserAuthenticationInfo(
            clientId,
            clientSecret,
            email,
            password,
            inviteCode,
            configuration.userCountryCode,
            if (BaseApplication.getInstance().isFertilityApp) {
                configuration.appMode.mode
            } else {
                null
            }
        )
        val languageTag = BaseApplication.getInstance().localeTag
        val call = oviaRestService.signUp(languageTag, authenticationInfo)
        call.enqueue(callback)
        return call
    }

    /** Sends the update with the image file at imagePath as a multipart upload. */
    fun postImage(
        update: Updatable,
        imagePath: String,
        callback: OviaCallback<PropertiesStatus>
    ): OviaCall<PropertiesStatus> {
        // The file is not read here; the request body streams it when the upload is written, so a
        // missing file fails then, not at this line.
        val file = java.io.File(imagePath)
        val data = update.toJson().toRequestBody("application/json".toMediaType())
        // The image part is named "image" with the file's own name and a generic image content
        // type; the update JSON travels as a separate JSON part.
        val image = MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/*".toMediaType()))
        return oviaRestService.postImage(data, image).apply { if (isUserAuthorized) enqueue(callback) }
    }

    /**
     * The avatar goes through the plain UPDATE path as JSON, not through postImage's multipart
     * upload.
     */
    fun uploadAvatar(
        update: ImageUpdatable,
        callback: OviaCallback<PropertiesStatus>
    ): OviaCall<PropertiesStatus> =
        updateData(update, callback)

    /**
     * Goes through changeDataCoroutine, so it throws when no token is stored.
     */
    suspend fun updateDataCoroutine(updatable: Updatable): PropertiesStatus {
        return changeDataCoroutine(UPDATE, updatable)
    }

    /**
     * Skips the authorization check and returns the full Response, letting the caller read the
     * HTTP status as well as the body.
     */
    suspend fun updateDataCoroutineWithResponse(updatable: Updatable): Response<PropertiesStatus> {
        return oviaRestService.changeDataCoroutineWithResponse(UPDATE, updatable)
    }

    /**
     * Fire-and-forget gear event: the result goes to EmptyCallback and no authorization check is
     * made. The token is read from the application's preferences rather than the injected ones.
     */
    fun gearUpdate(pid: String, subid: String?, value: String) {
        // A local timestamp on a 24-hour clock, e.g. hour 14 prints as "14", with zero-padded
        // fields throughout.
        val time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val encodedToken = Base64.encodeToString(
            BaseApplication.getInstance().preferences.accessToken.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
        )
        val appMode: String = configuration.appMode.mode.toString()
        gearRestService.gear(
            encodedToken,
            pid,
            value,
            subid,
            time,
            appMode,
            networkInfoProvider.userType
        )
            .enqueue(EmptyCallback())
    }

    /** The older community screens' callback forms: each call is enqueued only when authorized. */
    fun getCommunity(dataType: String, callback: OviaCallback<List<ResponseCommunity>>) =
        getCommunity(dataType, null, callback)

    /**
     * A null start datetime is passed through unchanged; when unauthorized the callback is never
     * called by this method.
     */
    fun getCommunity(
        dataType: String,
        startDatetime: String?,
        callback: OviaCallback<List<ResponseCommunity>>
    ): OviaCall<List<ResponseCommunity>> =
        oviaRestService.getCommunity(dataType, startDatetime).apply { if (isUserAuthorized) enqueue(callback) }

    /**
     * Shortcut for a question that is not flagged, which sends no flag to the server.
     */
    fun getCommunityQuestion(questionId: Int, callback: OviaCallback<List<ResponseCommunityQuestion>>) =
        getCommunityQuestion(questionId, false, callback)

    /**
     * The Boolean becomes 1 when true and null when false, so only true adds the flag to the
     * request.
     */
    fun getCommunityQuestion(
        questionId: Int,
        isOviaQuestion: Boolean,
        callback: OviaCallback<List<ResponseCommunityQuestion>>
    ): OviaCall<List<ResponseCommunityQuestion>> =
        oviaRestService.getCommunityQuestion(questionId, if (isOviaQuestion) 1 else null)
            .apply { if (isUserAuthorized) enqueue(callback) }

    /**
     * A null commentId is passed through unchanged to the comments request.
     */
    fun getQuestionComments(
        questionId: Int,
        commentId: Int?,
        callback: OviaCallback<List<ResponseQuestionComments>>
    ): OviaCall<List<ResponseQuestionComments>> =
        oviaRestService.getQuestionComments(questionId, commentId).apply { if (isUserAuthorized) enqueue(callback) }

    /**
     * Community search; the call is returned whether or not it was enqueued.
     */
    fun performSearchForCommunity(
        text: String,
        callback: OviaCallback<List<ResponseCommunitySearch>>
    ): OviaCall<List<ResponseCommunitySearch>> =
        oviaRestService.searchCommunity(text).apply { if (isUserAuthorized) enqueue(callback) }

    /**
     * Loads the target-criteria options, enqueued only when authorized.
     */
    fun getCommunityTargetCriteriaOptions(
        callback: OviaCallback<List<ResponseCommunityTargetCriteriaOptions>>
    ): OviaCall<List<ResponseCommunityTargetCriteriaOptions>> =
        oviaRestService.getCommunityTargetCriteriaOptions().apply { if (isUserAuthorized) enqueue(callback) }

    /**
     * Messaging senders list, enqueued only when authorized.
     */
    fun getMessagingSenders(callback: OviaCallback<List<ResponseSenders>>): OviaCall<List<ResponseSenders>> =
        oviaRestService.getMessagingSenders().apply { if (isUserAuthorized) enqueue(callback) }

    /**
     * Conversation by id, enqueued only when authorized.
     */
    fun getConversationDetails(
        conversationId: Int,
        callback: OviaCallback<ConversationResponse>
    ): OviaCall<ConversationResponse> =
        oviaRestService.getConversationDetails(conversationId).apply { if (isUserAuthorized) enqueue(callback) }

    /** Asks a question (update 3500); the callback gets the new question's id, -1 when none comes back. */
    fun postNewQuestion(question: Updatable, callback: OviaCallback<Int>): OviaCall<PropertiesStatus> =
        changeData(UPDATE, question, object : OviaCallback<PropertiesStatus> {
            // A successful status turns its question_id extra into an Int: "42" gives 42, while a
            // missing or non-numeric value gives -1.
            override fun onResponseSucceeded(response: PropertiesStatus) {
                if (response.isSuccess) {
                    callback.onResponseSucceeded(response.getExtraInfo("question_id")?.toIntOrNull() ?: -1)
                } else {
                    // An unsuccessful status is reported as a failure carrying 200 with the
                    // server's error message, since the request itself completed.
                    callback.onResponseFailed(RestError(200, response.errorMessage))
                }
            }

            override fun onResponseFailed(restError: RestError) = callback.onResponseFailed(restError)

            override fun onRequestCanceled() = callback.onRequestCanceled()
        })

    /**
     * The older timeline's callback forms (com.britezo.ovia.ui.fragment.timeline): the timeline and
     * its alerts as the server sends them, read into the older Gson models (model.Timeline,
     * model.TimelineAlert with int ids). Each call is enqueued only when authorized.
     */
    fun getTimeline(
        date: String,
        filter: String?,
        callback: CallbackAdapter<List<Timeline>>
    ): OviaCall<ResponseBody> =
        oviaRestService.timelineJson(date, filter)
            .apply { if (isUserAuthorized) enqueue(GsonCallback(object : TypeToken<List<Timeline>>() {}.type, callback)) }

    /**
     * The CallbackAdapter type picks the overload below that takes a List<Int>, not the string-id
     * form above.
     */
    fun getAlerts(callback: CallbackAdapter<OlderTimelineAlertResponseData>): OviaCall<ResponseBody> =
        getAlerts(null, callback)

    /**
     * Int ids are joined with commas, so [4, 9] becomes "4,9"; a null or empty list sends null.
     * The raw body is parsed into the older alert model by GsonCallback.
     */
    fun getAlerts(
        skipIds: List<Int>?,
        callback: CallbackAdapter<OlderTimelineAlertResponseData>
    ): OviaCall<ResponseBody> =
        oviaRestService.getAlertsJson(skipIds?.takeIf { it.isNotEmpty() }?.joinToString(","))
            .apply { if (isUserAuthorized) enqueue(GsonCallback(OlderTimelineAlertResponseData::class.java, callback)) }

    /** Reads the body as JSON of the given type with Gson and hands it on; a body it can't read is a failure. */
    private class GsonCallback<T>(private val type: Type, private val callback: OviaCallback<T>) : OviaCallback<ResponseBody> {
        override fun onResponseSucceeded(value: ResponseBody) {
            val parsed: T = try {
                // use closes the body even when parsing throws; a new Gson is built for each
                // response.
                value.use { Gson().fromJson(it.charStream(), type) }
            } catch (e: JsonParseException) {
                callback.onResponseFailed(RestError(e))
                // Returning here keeps a failed parse from also reaching onResponseSucceeded.
                return
            }
            callback.onResponseSucceeded(parsed)
        }

        override fun onResponseFailed(error: RestError) = callback.onResponseFailed(error)

        override fun onRequestCanceled() = callback.onRequestCanceled()
    }

    companion object {

        /**
         * Action string for the update and delete paths, passed as the first argument of the
         * change-data requests.
         */
        const val UPDATE = "update"

        const val DELETE = "delete"

        const val GEAR_DEFAULT_VALUE = "1"
    }

    /**
     * Thrown by the suspend methods when no access token is stored, and wrapped in a RestError by
     * enqueueCallIfAuthorized.
     */
    class UserNotAuthorizedException :
        Exception("User is not authorized to make this call")
}
