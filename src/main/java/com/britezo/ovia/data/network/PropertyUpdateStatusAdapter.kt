package com.britezo.ovia.data.network

import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.model.UpdateStatus
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

class PropertyUpdateStatusAdapter : JsonAdapter<PropertiesStatus>() {
    @FromJson
    override fun fromJson(reader: JsonReader): PropertiesStatus {
        // Each top-level name becomes one UpdateStatus. Its nested entries are either a redirect
        // actor or error name/value pairs.
        val updateStatusList = mutableListOf<UpdateStatus>()
        val errorMap: MutableMap<String, String> = mutableMapOf()
        reader.h()
        while (reader.C()) {
            val updateStatus = reader.c0()
            var redirect: OviaActor? = null

            reader.h()
            // Reset for each status, so every UpdateStatus keeps the first error of its own
            // object. errorMap gathers pairs across all statuses, and a repeated name keeps the
            // later value.
            var errorMessage = ""
            var errorCode = ""
            while (reader.C()) {
                val name = reader.c0()

                if (name == "redirect") {
                    val adapter = Moshi.Builder().build().adapter(OviaActor::class.java)
                    redirect = adapter.fromJson(reader)
                } else {
                    val value = reader.e0()
                    errorMap[name] = value

                    // A status holding only a redirect keeps an empty name and message.
                    if (errorCode.isEmpty()) {
                        // extract first entry as main error
                        errorCode = name
                        errorMessage = value
                    }
                }
            }

            reader.u()
            updateStatusList.add(
                UpdateStatus(
                    status = updateStatus,
                    name = errorCode,
                    message = errorMessage,
                    redirect = redirect
                )
            )
        }

        reader.u()

        // empty map to null
        if (errorMap.isEmpty()) {
            return PropertiesStatus(updateStatusList, null)
        }
        return PropertiesStatus(updateStatusList, errorMap)
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: PropertiesStatus?) {
        throw UnsupportedOperationException("Not implemented")
    }
}
