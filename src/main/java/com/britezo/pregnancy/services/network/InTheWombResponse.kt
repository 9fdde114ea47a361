/*
 * Moshi fills data from the response JSON; other code can read it but not reassign it.
 */
package com.britezo.pregnancy.services.network

import androidx.annotation.Keep
import com.britezo.pregnancy.model.InTheWombData
import com.squareup.moshi.Json

@Keep
class InTheWombResponse {

    @Json(name = "1168")
    var data: List<InTheWombData>? = null
        private set
}
