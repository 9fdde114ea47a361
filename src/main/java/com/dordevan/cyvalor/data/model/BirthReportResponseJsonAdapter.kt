/*
 * Reads and writes BirthReportResponse as a JSON object whose only known key is "252". That key
 * holds a BirthReport, handled by the adapter moshi supplies for that type, and any other keys are
 * skipped on read.
 */
package com.dordevan.cyvalor.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BirthReportResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BirthReportResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("252")

  private val birthReportAdapter: JsonAdapter<BirthReport> =
      moshi.adapter(BirthReport::class.java, emptySet(), "data")

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(")
    append("BirthReportResponse")
    append(')')
  }

  override fun fromJson(reader: JsonReader): BirthReportResponse {
    var data: BirthReport? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A null value under "252" fails at once; if the key never appears, construction below
        // fails with missingProperty.
        0 -> data = this.birthReportAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "252", reader)

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BirthReportResponse(
      data = data ?: throw Util.missingProperty("data_", "252", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BirthReportResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("252")
    this.birthReportAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
