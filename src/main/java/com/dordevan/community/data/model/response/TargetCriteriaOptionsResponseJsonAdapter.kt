/*
 * Converts TargetCriteriaOptionsResponse to and from a JSON object with the keys "property" and
 * "data" through Moshi. Reading walks the object's names and hands each known name to the adapter
 * for its field, skipping unknown names. It builds the response only after the object is fully
 * consumed and both fields were seen. Writing emits the two fields in a fixed order through the
 * same adapters.
 */
package com.dordevan.community.data.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.dordevan.community.data.model.TargetCriterion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class TargetCriteriaOptionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TargetCriteriaOptionsResponse>() {

  /**
   * The position in this list is what selectName returns, so it must match the when branches: 0
   * means "property" and 1 means "data".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("property",
      "data")
  private val propertyAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "property")
  /**
   * Elements are read with whatever adapter the Moshi instance has for TargetCriterion.
   */
  private val dataAdapter: JsonAdapter<List<TargetCriterion>> = moshi.adapter<List<TargetCriterion>>(Types.newParameterizedType(MutableList::class.java, TargetCriterion::class.java), emptySet(), "data")
  override fun fromJson(reader: JsonReader): TargetCriteriaOptionsResponse {
    var property_: Int? = null
    var data_: List<TargetCriterion>? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once here instead of leaving the field unset, and a
        // repeated key overwrites the earlier value.
        0 ->
            property_ = propertyAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("property_", "property", reader)
        1 ->
            data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Missing keys are checked only after the whole object is read, so {"data": []} fails below,
    // reporting "property" as missing.
    reader.endObject()
    return TargetCriteriaOptionsResponse(
        property = property_ ?: throw Util.missingProperty("property_", "property", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TargetCriteriaOptionsResponse?) {
    // Null is rejected here rather than written as JSON null; the caller must use nullSafe() for
    // that.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("property")
    propertyAdapter.toJson(writer, value_.property)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TargetCriteriaOptionsResponse)"
}
