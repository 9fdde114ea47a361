/*
 * Declares Retrofit endpoints for provider searches, the member's providers, provider locations
 * and posting updates, each returning an OviaCall with a nullable body.
 */
package provider.network

import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Rest service for provider/member requests
 */
internal interface ProviderService {

    @GET("provider/searchfull")
    fun searchFull(
        @Query("zipcode") zipCode: String,
        @Query("keyword") keyword: String
    ): OviaCall<DynamicData?>

    @GET("provider/myProvider")
    fun getMyProviders(): OviaCall<DynamicData?>

    @POST
    fun postUpdate(
        @Url propertyPath: String
        , @Body body: Updatable
    ): OviaCall<PropertiesStatus?>

    /**
     * The providerId passed in by the repository is sent as the npi query parameter.
     */
    @GET("provider/locations")
    fun getLocations(@Query("npi") npi: String): OviaCall<DynamicData?>

    @GET("provider/search")
    fun search(
        @Query("zipcode") zipCode: String,
        @Query("keyword") keyword: String
    ): OviaCall<DynamicData?>
}
