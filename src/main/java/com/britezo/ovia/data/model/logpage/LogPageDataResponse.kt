/*
 * Holds the optional list of data points found under key "1144" and renders it as bracketed text.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.Json

class LogPageDataResponse(
    @Json(name = "1144")
    val data: List<DataPoint>? = null
) {

    /**
     * Two points whose toString gives a and b produce "[a,b]". A null or empty list produces "[]".
     */
    override fun toString(): String {
        val builder = StringBuilder("[")
        data?.let {
            it.forEach { dataPoint ->
                builder.append(dataPoint.toString()).append(",")
            }
            // Drop the trailing comma
            if (it.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
        }
        builder.append("]")
        return builder.toString()
    }

}
