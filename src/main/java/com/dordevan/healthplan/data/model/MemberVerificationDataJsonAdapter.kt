/*
 * Reads and writes MemberVerificationData as a JSON object with six snake_case keys. fromJson
 * collects values into locals and clears one mask bit for each defaulted key it sees. It then
 * picks either the direct constructor or the cached default-argument constructor. toJson reads the
 * values back through the class's getter methods, because the constructor properties are private.
 */
package com.dordevan.healthplan.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MemberVerificationDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MemberVerificationData>() {
    /**
     * Filled on the first read that misses a defaulted key and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<MemberVerificationData>? = null

    /**
     * This order fixes the indices that the when branches below switch on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "verified",
            "show_hipaa_toggle",
            "hipaa_form_url",
            "enterprise_data_sharing",
            "enterprise_data_sharing_type",
            "unlock_required",
        )

    /**
     * Primitive Boolean adapter used only for verified, the one key whose JSON null is rejected.
     */
    private val isVerifiedAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isVerified")

    /**
     * Boxed Boolean adapter shared by show_hipaa_toggle, enterprise_data_sharing and
     * unlock_required, so each of them passes JSON null through as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showHipaa")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "hipaaUrl")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "dataSharingType")

    override fun toString(): String = "GeneratedJsonAdapter(MemberVerificationData)"

    override fun fromJson(reader: JsonReader): MemberVerificationData {
        var isVerified: Boolean? = false
        var showHipaa: Boolean? = null
        var hipaaUrl: String? = null
        var dataSharing: Boolean? = null

        var dataSharingType: Int? = null

        var unlockRequired: Boolean? = null

        // Bits 0x1, 0x2, 0x4, 0x8 and 0x20 track the five parameters that declare defaults; bit
        // 0x10 is never touched, and the class declares no default for dataSharingType.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isVerified = isVerifiedAdapter.fromJson(reader)
                    // An explicit null for verified throws a JsonDataException naming isVerified
                    // and verified, instead of falling back to the false default.
                    if (isVerified == null) {
                        throw Util.unexpectedNull("isVerified", "verified", reader)
                    }
                    mask = mask and 0x0001.inv()
                }
                1 -> {
                    showHipaa = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x0002.inv()
                }
                2 -> {
                    hipaaUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x0004.inv()
                }
                3 -> {
                    dataSharing = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x0008.inv()
                }
                4 -> {
                    // No mask bit is cleared here: an absent key leaves dataSharingType null,
                    // which is passed straight to the constructor.
                    dataSharingType = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    unlockRequired = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x0020.inv()
                }
            }
        }
        reader.endObject()

        // -48 is -1 with bits 0x2F cleared, so it means all five defaulted keys were seen,
        // whatever happened to enterprise_data_sharing_type; an object holding only verified set
        // to true clears just bit 0x1, giving -2, and the reflective constructor then supplies the
        // null defaults for the other four optional fields.
        if (mask == -48) {
            return MemberVerificationData(
                isVerified!!,
                showHipaa,
                hipaaUrl,
                dataSharing,
                dataSharingType,
                unlockRequired,
            )
        } else {
            // The argument list is the six declared types followed by the mask Int and the marker
            // class, and it must match that constructor exactly.
            val localConstructor = constructorRef
                ?: MemberVerificationData::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, // verified
                    Boolean::class.javaObjectType, // show_hipaa_toggle
                    String::class.java, // hipaa_form_url
                    Boolean::class.javaObjectType, // enterprise_data_sharing
                    Int::class.javaObjectType, // enterprise_data_sharing_type
                    Boolean::class.javaObjectType, // unlock_required
                    Int::class.javaPrimitiveType, // mask (bit set)
                    Util.DEFAULT_CONSTRUCTOR_MARKER // synthetic constructor marker
                ).also { constructorRef = it }

            // Values for keys still flagged in mask are replaced by their defaults, so the false
            // held in isVerified is ignored when verified was absent.
            return localConstructor.newInstance(
                isVerified,
                showHipaa,
                hipaaUrl,
                dataSharing,
                dataSharingType,
                unlockRequired,
                mask,
                null, // internal DEFAULT_CONSTRUCTOR_MARKER
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MemberVerificationData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("verified")
        // verified is always written as a Boolean; the other five go through nullable adapters, so
        // their nulls are emitted or dropped according to the writer's serializeNulls setting.
        isVerifiedAdapter.toJson(writer, value_.isVerified())

        writer.name("show_hipaa_toggle")
        nullableBooleanAdapter.toJson(writer, value_.getShowHipaa())

        writer.name("hipaa_form_url")
        stringAdapter.toJson(writer, value_.getHipaaUrl())
        writer.name("enterprise_data_sharing")
        nullableBooleanAdapter.toJson(writer, value_.getDataSharing())
        writer.name("enterprise_data_sharing_type")
        nullableIntAdapter.toJson(writer, value_.getDataSharingType())
        writer.name("unlock_required")
        nullableBooleanAdapter.toJson(writer, value_.getUnlockRequired())
        writer.endObject()
    }
}
