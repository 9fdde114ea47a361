/*
 * Reads and writes ProductPartnerResponse as a JSON object whose only known key is "3929", handing
 * that key's value to the ProductPartnerData adapter. Other keys are skipped. A missing key is
 * detected through a one-bit mask and filled from the constructor's default.
 */
package com.britezo.ovia.model.benefit

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class ProductPartnerResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductPartnerResponse>() {

    /**
     * With a single option, selectName yields 0 for "3929" and -1 for every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("3929")

    private val productPartnerDataAdapter: JsonAdapter<ProductPartnerData> =
        moshi.adapter(ProductPartnerData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<ProductPartnerResponse>? = null

    override fun fromJson(reader: JsonReader): ProductPartnerResponse {
        var data: ProductPartnerData? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = productPartnerDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "3929", reader)
                    // 0xfffffffe equals 0x1.inv(), which clears bit 0 to mark the key as read.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffffe only when "3929" was read, and data is then non-null.
        return if (mask0 == 0xfffffffe.toInt()) {
            ProductPartnerResponse(
                data = data!!
            )
        } else {
            // If the key was absent, mask0 stays -1 and bit 0 is set, so the constructor replaces
            // the null passed in with ProductPartnerData().
            val localConstructor = constructorRef ?: ProductPartnerResponse::class.java.getDeclaredConstructor(
                ProductPartnerData::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductPartnerResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("3929")
        productPartnerDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    /**
     * 44 is the exact length of the text: 21 + 22 + 1.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ProductPartnerResponse").append(')') }
}
