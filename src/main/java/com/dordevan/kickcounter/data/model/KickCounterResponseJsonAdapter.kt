package com.dordevan.kickcounter.data.model

import com.britezo.ovia.data.model.CounterModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class KickCounterResponseJsonAdapter(
	moshi: Moshi
) : JsonAdapter<KickCounterResponse>() {

	private val options: JsonReader.Options = JsonReader.Options.of("551")

	private val dataAdapter: JsonAdapter<List<CounterModel>?> =
		moshi.adapter(Types.newParameterizedType(List::class.java, CounterModel::class.java), emptySet(), "data")


	override fun toString(): String = "GeneratedJsonAdapter(${"KickCounterResponse"})"

	override fun fromJson(reader: JsonReader): KickCounterResponse {
		var data: List<CounterModel>? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					data = dataAdapter.fromJson(reader)
				}

				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return KickCounterResponse(
			data = data
		)
	}

	override fun toJson(writer: JsonWriter, value_: KickCounterResponse?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("551")
		dataAdapter.toJson(writer, value_.data)
		writer.endObject()
	}
}
