package com.dordevan.pregnancy.services.network

import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.model.ArticleResponseData
import com.britezo.ovia.network.update.Updatable
import com.britezo.pregnancy.model.CalendarSummaryResponse
import com.britezo.pregnancy.model.GoalsResponseData
import com.britezo.pregnancy.model.TrackResponseData
import com.dordevan.pathways.remote.model.MemberData
import com.dordevan.pathways.remote.model.TaskUpdateResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface IPregnancyRestService {
    @Headers("@: Retry")
    @GET("data/{properties}/{startDate}/{endDate}")
    suspend fun getCalendarUserData(
        @Path("properties") properties: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): CalendarSummaryResponse

    /** The member's health pathway (goals and tasks), shown by the health pathways screen. */
    @GET("native-health/pathway")
    suspend fun getMemberPhpData(): Response<MemberData>

    /** Marks a pathway task done or not done; answers with the task's and its goal's progress. */
    @POST("native-health/pathway/task/{taskId}")
    suspend fun updateTask(
        @Path("taskId") taskId: Long,
        @Body body: Updatable
    ): Response<TaskUpdateResponse>

    /** The weight, activity, sleep and nutrition goals (the older goals screen). */
    @Headers("@: Retry")
    @GET("latest_value/103,104,105,106")
    fun getGoalsData(): OviaCall<GoalsResponseData>

    /** One article for each week of pregnancy (the older pregnancy-by-week list). */
    @Headers("@: Retry")
    @GET("latest_value/1043?v3format=1")
    fun getArticlesByWeek(): OviaCall<List<ArticleResponseData>>

    /** The entries of one data type between two dates (yyyy-MM-dd), both included (the older trackers). */
    @Headers("@: Retry")
    @GET("data/{dataType}/{startDate}/{endDate}/?v3format=1")
    fun getTrackData(
        @Path("dataType") dataType: String,
        @Path("startDate") startDate: String,
        @Path("endDate") endDate: String
    ): OviaCall<List<TrackResponseData>>
}
