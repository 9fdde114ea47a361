/*
 * Moshi adapter for PartnerLogo that records each key present in a bit mask. It uses the primary
 * constructor only when all three keys were read; otherwise the reflective defaults constructor
 * fills in the model's own defaults. A single string adapter serves both image and alt_text.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
@StabilityInferred(parameters = 0)
public class PartnerLogoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PartnerLogo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image", "alt_text", "order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "image")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "order")

  @Volatile
  private var cachedConstructor: Constructor<PartnerLogo>? = null

  public override fun fromJson(reader: JsonReader): PartnerLogo {
    var image: String? = null
    var altText: String? = null
    // The 0 is only a placeholder for the primitive. When order is absent its bit stays set, and
    // the constructor substitutes the declared default of -1, not this 0.
    var order: Int = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          altText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altText", "alt_text",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"image":"a.png","order":2} leaves the mask at 0x5.inv() because bit 2 is still
    // set. This test fails, and altText takes its default of "".
    if (mask0 == 0x7.inv()) {
      return PartnerLogo(
        image = image as String,
        altText = altText as String,
        order = order
      )
    }
    val localConstructor = cachedConstructor ?: PartnerLogo::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        cachedConstructor = it
      }
    // mask0 and a null marker fill the two trailing parameters of the constructor looked up above.
    return localConstructor.newInstance(
        image,
        altText,
        order,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: PartnerLogo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    stringAdapter.toJson(writer, value.image)
    writer.name("alt_text")
    stringAdapter.toJson(writer, value.altText)
    writer.name("order")
    intAdapter.toJson(writer, value.order)
    writer.endObject()
  }

  /**
   * A capacity of 33 equals the length of the finished string.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PartnerLogo").append(')') }
}
