package com.dordevan.pregnancy.services.network

import com.britezo.ovia.network.update.Updatable
import com.britezo.pregnancy.model.CalendarSummaryResponse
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
}
