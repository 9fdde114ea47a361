/*
 * Declares the app's HTTP endpoints as a Retrofit interface; Retrofit generates the implementation
 * and resolves each relative path against its base URL. Many endpoints come in several forms: a
 * function returning OviaCall, a suspend function returning the parsed body, and a suspend
 * function returning Response<T>. The bare suspend form throws HttpException on a non-2xx reply,
 * while the Response form hands that reply back. Paths are assembled at compile time from the
 * companion's const prefixes. Requests marked with RETRY_HEADER carry an extra header named "@"
 * whose value is "Retry".
 */
package com.britezo.ovia.network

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
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.update.ChangePasswordUpdate
import com.britezo.ovia.data.network.update.SecureUserAuthenticationInfo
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
import com.britezo.ovia.model.Country
import com.britezo.ovia.model.HealthAssessmentStateResponse
import com.britezo.ovia.model.HealthPathwaysResponse
import com.britezo.ovia.model.HospitalSearchResponse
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
import com.britezo.ovia.timeline.datasource.TimelineModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface IOviaRestService {
    /** The coordinates of a postal code (the clinic search's zip code lookup). */
    @GET("geolocation")
    suspend fun getLatitudeAndLongitude(
        @Query("zip_code") zipCode: String,
        @Query("country_code") countryCode: String,
    ): Response<GeoLocationResponse>

    @Multipart
    @POST("update")
    fun postImage(@Part("data") data: RequestBody, @Part image: MultipartBody.Part): OviaCall<PropertiesStatus>

    @POST("{action}")
    fun changeData(
        @Path("action") action: String,
        @Body body: Updatable
    ): OviaCall<PropertiesStatus>

    /**
     * Same request as changeData; because the result is returned bare, a non-2xx reply throws
     * HttpException instead of yielding a PropertiesStatus.
     */
    @POST("{action}")
    suspend fun changeDataCoroutine(@Path("action") action: String, @Body body: Updatable): PropertiesStatus

    /**
     * Same request again, but the Response wrapper lets the caller read the status code and error
     * body of a failed reply.
     */
    @POST("{action}")
    suspend fun changeDataCoroutineWithResponse(
        @Path("action") action: String,
        @Body body: Updatable
    ): Response<PropertiesStatus>

    /**
     * The caller supplies the Accept-Language value on each call; signUp and authenticate send the
     * same SecureUserAuthenticationInfo body type to different paths.
     */
    @POST("signup")
    fun signUp(
        @Header(ACCEPT_LANGUAGE) acceptLang: String,
        @Body userAuthenticationInfo: SecureUserAuthenticationInfo
    ): OviaCall<LoginData>

    /**
     * updateDeviceCall and updateDevice post to the same update path as postImage and
     * changePassword, and differ only in the body sent and the DeviceResponse type read back.
     */
    @POST("update")
    fun updateDeviceCall(@Body update: Updatable): OviaCall<DeviceResponse>

    @POST("update")
    suspend fun updateDevice(@Body update: Updatable): Response<DeviceResponse>

    @POST("authenticate")
    fun authenticate(
        @Header(ACCEPT_LANGUAGE) acceptLang: String,
        @Body userAuthenticationInfo: SecureUserAuthenticationInfo
    ): OviaCall<LoginData>

    @POST("authenticate_by_code")
    fun loginByCode(@Body userAuthenticationInfo: Updatable): OviaCall<LoginData>

    /**
     * The token goes explicitly in the Authorization header for this call, and the reply body
     * comes back unparsed.
     */
    @POST("logout")
    suspend fun logout(
        @Header("Authorization") authorizationToken: String,
        @Body body: Updatable
    ): Response<ResponseBody>

    /**
     * For example, dataType "12", startDate "a" and endDate "b" give data/12/a/b/?v3format=1. Note
     * the slash before the query, which getInsightsDataCoroutine and getDataJson leave out, so the
     * two groups request different URLs.
     */
    @GET("data/{dataType}/{startDate}/{endDate}/?v3format=1")
    @Headers(RETRY_HEADER)
    fun getData(
        @Path("dataType") dataType: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): OviaCall<List<ResponseData>>

    /**
     * Coroutine twin of getData with the identical URL.
     */
    @GET("data/{dataType}/{startDate}/{endDate}/?v3format=1")
    @Headers(RETRY_HEADER)
    suspend fun getDataCoroutine(
        @Path("dataType") dataType: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): Response<List<ResponseData>>

    /**
     * client_id and client_secret are sent as query parameters in the request URL, and the reply
     * is read as a plain String.
     */
    @GET("country")
    suspend fun getCountryCode(
        @Query("client_id")
        clientId: String,
        @Query("client_secret")
        clientSecret: String
    ): String

    /**
     * DATA is spliced in at compile time, giving data/1144/{startDate}/{endDate}; only the dates
     * vary per call, and the bare return type means a failed reply throws.
     */
    @GET("${DATA}1144/{startDate}/{endDate}")
    @Headers(RETRY_HEADER)
    suspend fun getLogPageDataCoroutine(
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): LogPageDataResponse

    @GET("$DATA{dataType}/{startDate}/{endDate}?v3format=1")
    @Headers(RETRY_HEADER)
    suspend fun getInsightsDataCoroutine(
        @Path("dataType") dataType: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): Response<List<InsightsData>>

    /**
     * Functions returning ResponseBody hand back the raw body unparsed. As with any OkHttp
     * ResponseBody, the caller must close it or the connection is not released.
     */
    @GET("$DATA{dataType}/{startDate}/{endDate}?v3format=1")
    @Headers(RETRY_HEADER)
    fun getDataJson(
        @Path("dataType") dataType: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): OviaCall<ResponseBody>

    @GET("$DATA{dataType}/{startDate}/{endDate}?v3format=1")
    @Headers(RETRY_HEADER)
    suspend fun getDataJsonCoroutine(
        @Path("dataType") dataType: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): Response<ResponseBody>

    /**
     * With the LATEST_VALUE prefix this becomes latest_value/{dataType}?v3format=1; the Json
     * variants below leave out v3format=1.
     */
    @GET("$LATEST_VALUE{dataType}?v3format=1")
    @Headers(RETRY_HEADER)
    fun getLatestValue(@Path("dataType") dataType: String): OviaCall<List<ResponseData>>

    @GET("$LATEST_VALUE{dataType}?v3format=1")
    @Headers(RETRY_HEADER)
    suspend fun getLatestValueCoroutine(@Path("dataType") dataType: String): Response<List<ResponseData>>

    @GET("$LATEST_VALUE{dataType}")
    @Headers(RETRY_HEADER)
    fun getLatestValueJson(@Path("dataType") dataType: String): OviaCall<ResponseBody>

    /**
     * Each map entry becomes one query parameter appended after the path. Retrofit rejects null
     * keys or values, which the non-null Map type already rules out.
     */
    @GET("$LATEST_VALUE{dataType}")
    @Headers(RETRY_HEADER)
    suspend fun getLatestValueJsonCoroutine(
        @Path("dataType") dataType: String,
        @QueryMap options: Map<String, String>
    ): Response<ResponseBody>

    /**
     * Overload without extra query parameters; Kotlin picks it by argument count.
     */
    @GET("$LATEST_VALUE{dataType}")
    @Headers(RETRY_HEADER)
    suspend fun getLatestValueJsonCoroutine(@Path("dataType") dataType: String): Response<ResponseBody>

    /**
     * feature is an Int, converted to its string form to fill the path.
     */
    @GET("$IS_FEATURE_ENABLED{feature}")
    fun getIsFeatureEnabled(@Path("feature") feature: Int): OviaCall<IsFeatureEnabledResponse>

    @GET("$IS_FEATURE_ENABLED{feature}")
    suspend fun getIsFeatureEnabledCoroutine(@Path("feature") feature: Int): IsFeatureEnabledResponse

    /**
     * A null ids leaves skip_ids out of the URL entirely, because Retrofit drops null query
     * values.
     */
    @GET("${LATEST_VALUE}218")
    @Headers(RETRY_HEADER)
    fun getAlerts(@Query("skip_ids") ids: String?): OviaCall<TimelineAlertResponseData>

    /**
     * The query is fixed in the annotation, so every call sends fetchAds=0.
     */
    @GET("${LATEST_VALUE}1166?fetchAds=0")
    @Headers(RETRY_HEADER)
    suspend fun getDynamicMoreMenuItems(): Response<DynamicMoreMenuResponse>

    @GET("${LATEST_VALUE}3517")
    @Headers(RETRY_HEADER)
    suspend fun getCommunityBannerPhrases(): Response<CommunityBannerPhrasesResponse>

    @GET("${LATEST_VALUE}1204")
    @Headers(RETRY_HEADER)
    suspend fun getCompleteAccounts(): Response<CompleteAccountsResponse>

    @GET("timeline")
    @Headers(RETRY_HEADER)
    fun timeline(): OviaCall<List<TimelineModel>>

    /**
     * Adds the date as a path segment and an optional filter, which is left out of the URL when
     * null; the overload above requests the bare timeline path.
     */
    @GET("timeline/{date}")
    @Headers(RETRY_HEADER)
    fun timeline(@Path("date") date: String, @Query("filter") filter: String?): OviaCall<List<TimelineModel>>

    @GET("${LATEST_VALUE}1153")
    @Headers(RETRY_HEADER)
    fun getNotificationSchedule(): OviaCall<LocalNotificationsResponse>

    @GET("${LATEST_VALUE}243")
    @Headers(RETRY_HEADER)
    fun getLogPageOrderedSectionList(): OviaCall<LogPageOrderedSectionResponse>

    @GET("${LATEST_VALUE}3707")
    @Headers(RETRY_HEADER)
    fun searchArticles(@Query("search") search: String): OviaCall<ArticleSearchResponse>

    @GET("${LATEST_VALUE}1041")
    @Headers(RETRY_HEADER)
    fun getArticlesByCategory(@Query("category") category: Int): OviaCall<ArticlesByCategoryResponse>

    /**
     * Bare suspend return: a non-2xx reply throws instead of returning a LogDataSearchResponse.
     */
    @GET("${LATEST_VALUE}1143")
    @Headers(RETRY_HEADER)
    suspend fun getLogPageSearchResponse(@Query("pid") pid: Int): LogDataSearchResponse

    @GET("${LATEST_VALUE}1137")
    @Headers(RETRY_HEADER)
    fun getSpecialConditions(): OviaCall<ResponseSpecialConditions>

    @GET("${LATEST_VALUE}1116")
    @Headers(RETRY_HEADER)
    fun getInsurersStateMap(): OviaCall<StateMapResponse>

    /**
     * Same URL as getInsuranceListCoroutine, which returns the raw body for the caller to parse
     * instead of this typed list.
     */
    @GET("${LATEST_VALUE}1079")
    @Headers(RETRY_HEADER)
    fun getInsuranceList(@Query("state") state: String): OviaCall<List<ResponseInsurance>>

    /**
     * Same path as getHealthPlanEligibilityForm, which adds a token query parameter and leaves the
     * body unparsed.
     */
    @GET("${LATEST_VALUE}1146")
    @Headers(RETRY_HEADER)
    fun getInsurersForms(): OviaCall<ResponseInsurersForms>

    /**
     * Same path as getSignUpHealthPlanEligibility; the two differ only in the model the reply is
     * parsed into.
     */
    @GET("${LATEST_VALUE}265,245")
    @Headers(RETRY_HEADER)
    fun getPartnerVerifiedEligible(): OviaCall<PartnerVerifiedEligibleResponse>

    @GET("${LATEST_VALUE}1126")
    @Headers(RETRY_HEADER)
    fun getHospitalList(@Query("state") state: String): OviaCall<HospitalSearchResponse>

    /**
     * Coroutine form of getHospitalList with the same URL and response type.
     */
    @GET("${LATEST_VALUE}1126")
    @Headers(RETRY_HEADER)
    suspend fun getHospitalListCoroutine(@Query("state") state: String): Response<HospitalSearchResponse>

    @GET("${LATEST_VALUE}1079")
    @Headers(RETRY_HEADER)
    suspend fun getInsuranceListCoroutine(@Query("state") state: String): Response<ResponseBody>

    @GET("${LATEST_VALUE}1127")
    @Headers(RETRY_HEADER)
    fun searchEmployersCall(@Query("search") search: String): OviaCall<EmployerSearchResponse>

    /**
     * Same request as searchEmployersCall, but a failed reply throws because the result is
     * returned bare.
     */
    @GET("${LATEST_VALUE}1127")
    @Headers(RETRY_HEADER)
    suspend fun searchEmployers(@Query("search") search: String): EmployerSearchResponse

    @GET("${LATEST_VALUE}1146")
    @Headers(RETRY_HEADER)
    suspend fun getHealthPlanEligibilityForm(@Query("token") token: String): Response<ResponseBody>

    @GET("${LATEST_VALUE}265,245")
    @Headers(RETRY_HEADER)
    fun getSignUpHealthPlanEligibility(): OviaCall<SignUpHealthPlanEligibilityResponse>

    /**
     * state=1 is fixed in the path, so it is sent on every call.
     */
    @GET("${LATEST_VALUE}3900?state=1")
    @Headers(RETRY_HEADER)
    suspend fun getHealthAssessmentState(): Response<HealthAssessmentStateResponse>

    @GET("${LATEST_VALUE}1164")
    @Headers(RETRY_HEADER)
    suspend fun getNativeHealthWelcomeCardsCoroutine(): ResponseInfoCards

    @GET("${LATEST_VALUE}3801?v3format=1")
    @Headers(RETRY_HEADER)
    suspend fun getCoachingConversationsCoroutine(): Response<List<CoachingConversationsResponse>>

    @GET("${LATEST_VALUE}146,1104")
    @Headers(RETRY_HEADER)
    suspend fun getEmailSettings(): Response<EmailSettingsResponse>

    @GET("${LATEST_VALUE}206,1105")
    @Headers(RETRY_HEADER)
    suspend fun getPushNotificationSettings(): Response<PushSettingsResponse>

    @GET("${LATEST_VALUE}1141")
    @Headers(RETRY_HEADER)
    fun getDevicesCall(): OviaCall<DevicesResponse>

    /**
     * Same URL as getDevicesCall; the Response wrapper exposes the status of a failed reply.
     */
    @GET("${LATEST_VALUE}1141")
    @Headers(RETRY_HEADER)
    suspend fun getDevices(): Response<DevicesResponse>

    /**
     * Posts to the same update path as changeData("update", …) but with a ChangePasswordUpdate
     * body, and a failed reply throws.
     */
    @POST("update")
    suspend fun changePassword(@Body body: ChangePasswordUpdate): PropertiesStatus

    /**
     * A different latest_value path from getPartnerVerifiedEligible, with do_verification=1 fixed
     * and the body left raw.
     */
    @GET("${LATEST_VALUE}245?do_verification=1")
    @Headers(RETRY_HEADER)
    suspend fun getPartnerVerifiedEligibleCoroutine(): Response<ResponseBody>

    @GET("${LATEST_VALUE}3929")
    @Headers(RETRY_HEADER)
    suspend fun getProductPartnerData(): ProductPartnerResponse

    @POST("reset_password")
    fun resetPasswordCall(
        @Header(ACCEPT_LANGUAGE) acceptLang: String,
        @Body userAuthenticationInfo: Updatable
    ): OviaCall<ResetPasswordData>

    /**
     * Coroutine form of resetPasswordCall; the Response wrapper lets the caller inspect a failed
     * reply.
     */
    @POST("reset_password")
    suspend fun resetPassword(
        @Header(ACCEPT_LANGUAGE) acceptLang: String,
        @Body userAuthenticationInfo: Updatable
    ): Response<ResetPasswordData>

    /**
     * Sends no RETRY_HEADER, and because the list is returned bare, a failed reply throws.
     */
    @GET("countries_list")
    suspend fun getListOfCountries(): List<Country>

    /**
     * OVIA_PLUS_ENDPOINT resolves to healthV2 relative to the base URL.
     */
    @GET(OVIA_PLUS_ENDPOINT)
    @Headers(RETRY_HEADER)
    suspend fun getHealthPathways(): Response<HealthPathwaysResponse>

    /** The older community screens' callback forms (com.britezo.ovia.ui.fragment.community). */
    @GET("$LATEST_VALUE{dataType}?v3format=1")
    fun getCommunity(
        @Path("dataType") dataType: String,
        @Query("start_datetime") startDatetime: String?
    ): OviaCall<List<ResponseCommunity>>

    /**
     * A null isOviaQuestion leaves ovia_question out of the URL, while questionId is sent on every
     * call.
     */
    @GET("${LATEST_VALUE}3503?v3format=1")
    fun getCommunityQuestion(
        @Query("question_id") questionId: Int,
        @Query("ovia_question") isOviaQuestion: Int?
    ): OviaCall<List<ResponseCommunityQuestion>>

    /**
     * A null commentId leaves out comment_id, so only question_id remains.
     */
    @GET("${LATEST_VALUE}3509?v3format=1")
    fun getQuestionComments(
        @Query("question_id") questionId: Int,
        @Query("comment_id") commentId: Int?
    ): OviaCall<List<ResponseQuestionComments>>

    @GET("${LATEST_VALUE}3514?v3format=1")
    fun searchCommunity(@Query("search") search: String): OviaCall<List<ResponseCommunitySearch>>

    @GET("${LATEST_VALUE}3508?v3format=1")
    fun getCommunityTargetCriteriaOptions(): OviaCall<List<ResponseCommunityTargetCriteriaOptions>>

    @GET("${LATEST_VALUE}3804?v3format=1")
    fun getMessagingSenders(): OviaCall<List<ResponseSenders>>

    /**
     * conv_id is required. Unlike most GETs here, these community and messaging requests carry no
     * RETRY_HEADER.
     */
    @GET("${LATEST_VALUE}3801,3802")
    fun getConversationDetails(@Query("conv_id") conversationId: Int): OviaCall<ConversationResponse>

    /** The older timeline's callback forms (com.britezo.ovia.ui.fragment.timeline) read these as JSON into its older models. */
    @GET("timeline/{date}")
    @Headers(RETRY_HEADER)
    fun timelineJson(@Path("date") date: String, @Query("filter") filter: String?): OviaCall<ResponseBody>

    /**
     * Same URL as getAlerts, but the body comes back raw for the caller to parse and close.
     */
    @GET("${LATEST_VALUE}218")
    @Headers(RETRY_HEADER)
    fun getAlertsJson(@Query("skip_ids") ids: String?): OviaCall<ResponseBody>

    /**
     * These values feed annotation arguments, which Kotlin accepts only as compile-time constants,
     * so the ones used there must stay const val.
     */
    companion object {

        const val DATA = "data/"
        const val LATEST_VALUE = "latest_value/"
        const val IS_FEATURE_ENABLED = "isFeatureEnabled/"
        // Serves as the header name, so RETRY_HEADER expands to "@: Retry", which Retrofit splits
        // at the colon into the name "@" and the value "Retry".
        private const val CUSTOM_HEADER_KEY = "@"
        const val RETRY_HEADER_VALUE = "Retry"
        // Custom header marking a request as retryable
        const val RETRY_HEADER = "$CUSTOM_HEADER_KEY: $RETRY_HEADER_VALUE"
        // Header name used by the per-call @Header parameters of signUp, authenticate and both
        // resetPassword forms.
        const val ACCEPT_LANGUAGE = "Accept-Language"

        // Matches the literal query string written into several paths above; changing it does not
        // change those annotations.
        const val V3FORMAT = "v3format=1"

        const val OVIA_PLUS_ENDPOINT = "healthV2"
    }
}

/** The server's answer to a postal code lookup (getLatitudeAndLongitude): the places that match it, best first. */
data class GeoLocationResponse(
    @com.squareup.moshi.Json(name = "lat_long") val latLong: List<GeoLocation>? = null,
)

/**
 * Both fields default to 0.0, so a GeoLocation built without them reads as 0.0, 0.0, which looks
 * the same as a real zero coordinate.
 */
data class GeoLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
)
