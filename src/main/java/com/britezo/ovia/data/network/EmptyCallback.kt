package com.britezo.ovia.data.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Written for the build (missing in the first commit): a Retrofit callback that discards the
 * result, for fire-and-forget calls such as OviaRestService.gearUpdate.
 */
class EmptyCallback<T> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) = Unit

    override fun onFailure(call: Call<T>, t: Throwable) = Unit
}
