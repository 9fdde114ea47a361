/*
 * Reads an update-status JSON object into a PropertiesStatus whose keys are status names and whose
 * values are objects mapping property names to message strings, each optionally holding a nested
 * "redirect" actor. Every status yields one UpdateStatus that carries its first property and
 * message as the main error. All property messages from every status are also merged into one
 * error map, and a map left empty becomes null. Example: {"failed":{"email":"taken","name":"bad"}}
 * gives UpdateStatus("failed","email","taken",null) and map {email=taken, name=bad}.
 */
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
        val updateStatusList = mutableListOf<UpdateStatus>()
        // Shared across all statuses, so a property name repeated under two statuses keeps the
        // later message.
        val errorMap: MutableMap<String, String> = mutableMapOf()
        reader.beginObject()
        while (reader.hasNext()) {
            val updateStatus = reader.nextName()
            var redirect: OviaActor? = null

            reader.beginObject()
            // Reset for each status; a status object with no string entries ends up with "" for
            // both property and message.
            var errorMessage = ""
            var errorCode = ""
            while (reader.hasNext()) {
                val name = reader.nextName()

                if (name == "redirect") {
                    val adapter = Moshi.Builder().build().adapter(OviaActor::class.java)
                    redirect = adapter.fromJson(reader)
                } else {
                    // Every non-redirect value is read as a string, so it must be a JSON string or
                    // number or reading fails.
                    val value = reader.nextString()
                    errorMap[name] = value

                    if (errorCode.isEmpty()) {
                        // extract first entry as main error
                        errorCode = name
                        errorMessage = value
                    }
                }
            }

            reader.endObject()
            updateStatusList.add(
                UpdateStatus(
                    status = updateStatus,
                    property = errorCode,
                    message = errorMessage,
                    redirect = redirect
                )
            )
        }

        reader.endObject()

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
