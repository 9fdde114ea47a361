/*
 * Retrofit endpoints: getChecklist wraps its BatchDynamicData in a Response, so a non-2xx reply
 * comes back as a value, while updateChecklist posts an Updatable and returns the parsed
 * PropertiesStatus directly.
 */
package com.dordevan.checklists

import com.dordevan.checklists.model.BatchDynamicData
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ChecklistApi {
    @GET("checklist/{checklistId}")
    suspend fun getChecklist(@Path("checklistId") checklistId: Int): Response<BatchDynamicData>

    @POST("update")
    suspend fun updateChecklist(@Body update: Updatable): PropertiesStatus
}
