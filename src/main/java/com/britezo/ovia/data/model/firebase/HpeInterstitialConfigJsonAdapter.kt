/*
 * Reads and writes HpeInterstitialConfig as a JSON object with the keys display_interval and
 * interstitial_order. fromJson matches each key against the options table and decodes the value
 * with the Int or List<Int> delegate adapter. Each decoded field clears its own bit in a mask to
 * record that it was seen. When both fields arrived, fromJson calls the primary constructor;
 * otherwise it looks up the synthetic defaults constructor once, caches it, and passes the mask so
 * the data class fills in defaults for the missing fields. toJson always writes both keys.
 */
package com.britezo.ovia.data.model.firebase

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HpeInterstitialConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HpeInterstitialConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("display_interval", "interstitial_order")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "displayInterval")

    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "interstitialOrder"
        )

    @Volatile
    private var constructorRef: Constructor<HpeInterstitialConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HpeInterstitialConfig)"

    override fun fromJson(reader: JsonReader): HpeInterstitialConfig {
        var displayInterval: Int = 0
        var interstitialOrder: List<Int>? = null

        // Bit 0 tracks display_interval and bit 1 tracks interstitial_order; a bit still set means
        // that field was absent from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    val value = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "displayInterval",
                        "display_interval",
                        reader
                    )
                    displayInterval = value
                    // For example, if only display_interval is present, the mask ends as
                    // 0xfffffffe, so the defaults constructor fills interstitialOrder with an
                    // empty list.
                    mask = mask and 1.inv()
                }

                1 -> {
                    val value = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "interstitialOrder",
                        "interstitial_order",
                        reader
                    )
                    interstitialOrder = value
                    mask = mask and 2.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both bits are cleared here, so the cast holds because a null value would already have
        // thrown above.
        return if (mask == 0xfffffffc.toInt()) {
            HpeInterstitialConfig(
                displayInterval = displayInterval,
                interstitialOrder = interstitialOrder as List<Int>
            )
        } else {
            // The cached constructor is held in a volatile field; concurrent first calls may each
            // look it up and store the same constructor.
            val ctor = constructorRef ?: HpeInterstitialConfig::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }

            ctor.newInstance(displayInterval, interstitialOrder, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: HpeInterstitialConfig?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("display_interval")
        intAdapter.toJson(writer, value_.displayInterval)
        writer.name("interstitial_order")
        listOfIntAdapter.toJson(writer, value_.interstitialOrder)
        writer.endObject()
    }
}
