/*
 * Retrofit interface with one suspend GET that returns the latest birth report wrapped in
 * Response.
 */
package cyvalor.api

import com.dordevan.cyvalor.data.model.BirthReportResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface BirthReportApi {
    @Headers("@: Retry")
    @GET("latest_value/252")
    suspend fun getLatestBirthReport(): Response<BirthReportResponse>
}
