package api

import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.ovia.data.network.OviaCall
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The native health screens, made by the server: the enrolled programs, one program's detail and
 * the about page (the paths HealthCacheRepository keys its rows by).
 */
interface HealthApi {
    @GET("health")
    fun getHealth(): OviaCall<DynamicData?>

    @GET("health/program-detail/{programId}")
    fun getProgramDetail(@Path("programId") programId: Int): OviaCall<DynamicData?>

    @GET("health/about")
    fun getAbout(): OviaCall<DynamicData?>
}
