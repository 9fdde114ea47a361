/*
 * Converts an AdUnitAction to and from a JSON object whose only recognized key is "onSelect",
 * whose value is passed to a Moshi adapter for OviaActor. fromJson walks the object's names, keeps
 * the value for "onSelect" and skips every other key. It throws if that key is absent or holds
 * null. toJson always writes exactly that one key.
 */
package com.britezo.ovia.data.model.timeline

import com.britezo.ovia.domain.model.OviaActor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdUnitActionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdUnitAction>() {
  /**
   * selectName returns 0 for "onSelect", the only branch that fromJson reads.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("onSelect")

  private val oviaActorAdapter: JsonAdapter<OviaActor> = moshi.adapter(OviaActor::class.java,
      emptySet(), "actor")

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("AdUnitAction").append(')')
  }

  override fun fromJson(reader: JsonReader): AdUnitAction {
    var actor: OviaActor? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once; a repeated "onSelect" key overwrites the earlier value.
        0 -> actor = oviaActorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actor",
            "onSelect", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-key check runs only after endObject, so the whole object is consumed first.
    return AdUnitAction(
        actor = actor ?: throw Util.missingProperty("actor", "onSelect", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AdUnitAction?) {
    // Null is rejected here; wrapping with nullSafe() lets null be written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("onSelect")
    oviaActorAdapter.toJson(writer, value_.actor)
    writer.endObject()
  }
}
