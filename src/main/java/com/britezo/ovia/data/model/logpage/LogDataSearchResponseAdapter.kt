/*
 * Parses a search response into one LogDataSearchResponse. Under key "1143" sits an object whose
 * keys are integer strings, and each key maps to an array of objects carrying data_value, name and
 * data_pid2. Every array element under every key becomes one LogDataSearchResult in a single flat
 * list. Writing is not supported, and toJson always throws.
 */
package com.britezo.ovia.data.model.logpage

import com.britezo.ovia.data.model.logpage.search.LogDataSearchResponse
import com.britezo.ovia.data.model.logpage.search.LogDataSearchResult
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class LogDataSearchResponseAdapter : JsonAdapter<LogDataSearchResponse>() {

    private val options = JsonReader.Options.of("1143")

    @FromJson
    override fun fromJson(reader: JsonReader): LogDataSearchResponse? {
        val results = mutableListOf<LogDataSearchResult>()
        reader.beginObject()
        // ts is overwritten for each key inside "1143", so the response carries only the last
        // key's number. A key that is not an integer string makes toInt throw
        // NumberFormatException.
        var ts = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    reader.beginObject()
                    while (reader.hasNext()) {
                        val tsStr = reader.nextName()
                        ts = tsStr.toInt()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // An element lacking data_pid2 or data_value keeps -1 for it, and any
                            // other keys in the element are skipped.
                            var dataPid = -1
                            var name = ""
                            var value = -1
                            reader.beginObject()
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "data_value" -> {
                                        value = reader.nextInt()
                                    }
                                    "name" -> {
                                        name = reader.nextString()
                                    }
                                    "data_pid2" -> {
                                        dataPid = reader.nextInt()
                                    }
                                    else -> reader.skipValue()
                                }
                            }
                            results.add(
                                LogDataSearchResult(
                                    dataPid = dataPid,
                                    name = name,
                                    value = value
                                )
                            )
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    reader.endObject()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // null is returned both when "1143" is missing and when all its arrays are empty, so
        // callers cannot tell these cases apart.
        if (results.isNotEmpty()) {
            return LogDataSearchResponse(ts, results)
        }
        return null
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: LogDataSearchResponse?) {
        throw UnsupportedOperationException("Not implemented")
    }
}
