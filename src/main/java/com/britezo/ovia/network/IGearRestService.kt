package com.britezo.ovia.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Written for the build (missing in the first commit), from OviaRestService.gearUpdate: the
 * events ("gear") endpoint that takes one value of one property with its local time. The
 * interceptor sends the app mode for the "gear" path. A null subid is left out.
 */
interface IGearRestService {
    @FormUrlEncoded
    @POST("gear")
    fun gear(
        @Field("token") token: String,
        @Field("pid") pid: String,
        @Field("value") value: String,
        @Field("subid") subid: String?,
        @Field("time") time: String,
        @Field("mode") mode: String,
        @Field("user_type") userType: String
    ): Call<ResponseBody>
}
