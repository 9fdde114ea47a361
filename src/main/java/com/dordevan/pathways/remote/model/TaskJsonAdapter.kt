/*
 * Converts a Task to and from a JSON object with keys "id", "complete" and "content", which map to
 * the properties id, isComplete and _content. Reading matches each key against a fixed option
 * table and hands its value to a Long, Boolean or String adapter taken from the Moshi instance at
 * construction, skipping unknown keys. The Task is built only after the whole object is consumed,
 * and writing emits the same three keys in that order.
 */
package com.dordevan.pathways.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TaskJsonAdapter(moshi: Moshi) : JsonAdapter<Task>() {

  /**
   * The order matters because selectName returns the index of the matched name. So 0 is "id", 1 is
   * "complete" and 2 is "content", as the when branches below assume.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "complete", "content")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isComplete")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "_content")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Task").append(')') }

  override fun fromJson(reader: JsonReader): Task {
    var id: Long? = null
    var isComplete: Boolean? = null
    var _content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for a known key throws at once, and a repeated key overwrites the
      // earlier value.
      when (reader.selectName(this.options)) {
        0 ->
            {
              id = this.longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                  reader)
            }
        1 ->
            {
              isComplete = this.booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isComplete", "complete", reader)
            }
        2 ->
            {
              _content = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("_content",
                  "content", reader)
            }
        -1 ->
            {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null, so construction fails with a
    // missing-property error; for example {"id":1,"complete":true} fails on "content".
    return Task(
        id = id ?: throw missingProperty("id", "id", reader),
        isComplete = isComplete ?: throw missingProperty("isComplete", "complete", reader),
        _content = _content ?: throw missingProperty("_content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Task?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.longAdapter.toJson(writer, value_.id)
    writer.name("complete")
    this.booleanAdapter.toJson(writer, value_.isComplete)
    writer.name("content")
    this.stringAdapter.toJson(writer, value_._content)
    writer.endObject()
  }
}
