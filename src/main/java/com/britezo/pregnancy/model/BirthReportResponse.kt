/*
 * Wraps the BirthReport that Gson reads from the JSON key "252".
 */
package com.britezo.pregnancy.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BirthReportResponse(

    @SerializedName("252")
    val data: BirthReport
)
