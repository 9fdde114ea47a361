package adloader

import com.britezo.ovia.model.ads.AdManagerInfo
import retrofit2.http.GET

/**
 * The ad configuration endpoint: the targeting values and ad units for the signed-in user.
 */
interface AdLoaderService {
    @GET("ad_manager_info")
    suspend fun getAdManagerInfo(): AdManagerInfo
}
