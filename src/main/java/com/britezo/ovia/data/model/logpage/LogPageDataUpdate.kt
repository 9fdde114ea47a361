package com.britezo.ovia.data.model.logpage

import com.britezo.ovia.network.update.Updatable
import org.json.JSONArray
import org.json.JSONObject

/**
 * The log page's data points as one update (or delete) request: {"data": {"1144": [data points]}},
 * each data point an object with data_pid, data_pid2, data_value, datetime, block_id and section_id.
 * (Written for the build: LogPageAdapterData and LogPageDataSource build it from a list of data
 * point objects and read data; 1144 is the property the page's data is read back from.)
 */
class LogPageDataUpdate(dataPoints: List<*>) : Updatable {

    val data: JSONArray = JSONArray().apply {
        dataPoints.forEach { point ->
            put(if (point is Map<*, *>) JSONObject(point) else point)
        }
    }

    override fun toJson(): String =
        JSONObject().put("data", JSONObject().put("1144", data)).toString()
}
