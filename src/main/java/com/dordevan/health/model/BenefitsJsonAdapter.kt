/*
 * Reads and writes Benefits JSON with Moshi. Reading uses a bit mask to track which of the five
 * constructor arguments were present. When all five were read it calls the constructor directly.
 * Otherwise it calls the reflective default-arguments constructor so that Kotlin fills in the
 * missing ones. Writing always emits all five keys in a fixed order.
 */
package com.dordevan.health.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

class BenefitsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Benefits>() {
    /**
     * The index of each name here is the value selectName returns, so this order must match the
     * when branches 0 to 4 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "link",
        "partner_name",
        "content_tiles",
        "custom_benefits",
        "wallet",
    )

    /**
     * One string adapter serves both link and partner_name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "link")
    private val listOfContentTileAdapter: JsonAdapter<List<ContentTile>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                ContentTile::class.java,
            ),
            emptySet(),
            "contentTiles",
        )
    private val customBenefitAdapter: JsonAdapter<CustomBenefit> =
        moshi.adapter(CustomBenefit::class.java, emptySet(), "customBenefit")
    private val oviaWalletModelAdapter: JsonAdapter<OviaWalletModel?> =
        moshi.adapter(OviaWalletModel::class.java, emptySet(), "oviaWallet")

    /**
     * Caches the reflective constructor after the first partial read; it is volatile so that other
     * threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<Benefits>? = null

    override fun fromJson(reader: JsonReader): Benefits {
        // Holds the value read from the "link" key.
        var select_: String? = null
        var partner: String? = null
        var contentTiles: List<ContentTile>? = null
        var customBenefit: CustomBenefit? = null
        var oviaWallet: OviaWalletModel? = null
        // Starts with every bit set. Bits 0 to 4 each stand for one constructor argument, and a
        // bit is cleared once its key has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
// link was resolved to a non-null type, so it should be impossible to get a null value here
                    select_ = stringAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull("link", "link", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
// partner was resolved to a non-null type, so it should be impossible to get a null value here
                    partner = stringAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull("partner", "partner_name", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
// contentTiles was resolved to a non-null type, so it should be impossible to get a null value here
                    contentTiles = listOfContentTileAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull("contentTiles", "content_tiles", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
// customBenefit was resolved to a non-null type, so it should be impossible to get a null value here
                    customBenefit = customBenefitAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull("customBenefit", "custom_benefits", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // Wallet is nullable, so a JSON null is stored as is, and it still clears bit
                    // 4.
                    oviaWallet = oviaWalletModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Keys not listed in options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means bits 0 to 4 are all clear, so all five keys appeared and no defaults
        // are needed.
        if (mask0 == 0xffffffe0.toInt()) {
// All parameters with defaults are set, invoke the constructor directly
            return Benefits(
                select_ as String,
                partner as String,
                contentTiles as List<ContentTile>,
                customBenefit as CustomBenefit,
                oviaWallet,
            )
        } else {
            // If two threads reach this at the same time, each may look the constructor up, and
            // either result gets stored.
            val localConstructor = this.constructorRef ?:
                Benefits::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    CustomBenefit::class.java,
                    OviaWalletModel::class.java,
                    Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }

            // The mask tells Kotlin which arguments to default. For example, JSON with only link
            // and wallet gives -1 with bits 0 and 4 cleared, which is 0xffffffee. Bits 1 to 3 are
            // still set, so partner, contentTiles and customBenefit take their defaults, and the
            // final null fills the marker parameter.
            return localConstructor.newInstance(
                select_,
                partner,
                contentTiles,
                customBenefit,
                oviaWallet,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Benefits?) {
        if (value_ == null) {
            // A null Benefits cannot be written directly; nullable values need the adapter wrapped
            // with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("partner_name")
        stringAdapter.toJson(writer, value_.partner)
        writer.name("content_tiles")
        listOfContentTileAdapter.toJson(writer, value_.contentTiles)
        writer.name("custom_benefits")
        customBenefitAdapter.toJson(writer, value_.customBenefit)
        writer.name("wallet")
        oviaWalletModelAdapter.toJson(writer, value_.oviaWallet)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Benefits").append(')')
    }
}
