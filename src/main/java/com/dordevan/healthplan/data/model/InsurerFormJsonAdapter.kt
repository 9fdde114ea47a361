/*
 * Converts InsurerForm to and from a JSON object whose fourteen short keys map one to one onto its
 * constructor parameters. fromJson reads the keys in any order into local variables and clears one
 * bit of a mask for each key it sees. It then builds the object through the plain constructor when
 * every key arrived. Otherwise it uses the Kotlin default-argument constructor, found by
 * reflection and cached, which fills absent parameters with their declared defaults. toJson writes
 * all fourteen keys back in a fixed order through the same shared delegate adapters.
 */
package com.dordevan.healthplan.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InsurerFormJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InsurerForm>() {
    @Volatile
    private var constructorRef: Constructor<InsurerForm>? = null

    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this exact order; inserting or moving a name without renumbering them routes
     * values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "i_id",
            "title",
            "i_t",
            "s_t",
            "e_id",
            "s_e_f",
            "d_v",
            "s_h_t",
            "h_f_u",
            "s_p_s",
            "u_r",
            "s_e_c_f",
            "e_d_s",
            "e_d_s_t",
        )

    /**
     * Primitive Int adapter shared by insurerId and employerId; the string after emptySet() is
     * only the property name Moshi puts in error messages.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "insurerId")

    /**
     * One String adapter serves title, insurerType, subscriberType and hipaaFormUrl, all of which
     * accept JSON null.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "showEligibilityForm")

    /**
     * Built on the boxed Integer so a JSON null for e_d_s_t yields null instead of failing, unlike
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "_dataSharingType")

    override fun toString(): String = "GeneratedJsonAdapter(InsurerForm)"

    override fun fromJson(reader: JsonReader): InsurerForm {
        // These starting values only fill argument slots; when a key is missing its bit stays set,
        // and the default-argument constructor uses the declared default instead of the value
        // passed.
        var insurerId: Int? = 0
        var employerId: Int? = 0

        var showEligibilityForm: Boolean? = false
        var performVerification: Boolean? = false
        var showHipaaToggle: Boolean? = false
        var skipProvisionScreen: Boolean? = false
        var isUnlockRequired: Boolean? = false
        var showEnrollmentCodeField: Boolean? = false
        var showDataSharingField: Boolean? = false
        var dataSharingType: Int? = null

        // All bits start set, and each recognised key clears bit 1 shl its index, so any set bit
        // among the low fourteen marks a parameter that needs its default.
        var bitSetMask = -1

        var title: String? = null
        var insurerType: String? = null
        var subscriberType: String? = null
        var hipaaFormUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys come back as -1 and are skipped, name and value, so extra fields never
            // fail the read; a repeated key overwrites the earlier value and clears an
            // already-cleared bit, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }

                0 -> {
                    // A JSON null here is rejected with a JsonDataException naming both the
                    // property and the JSON key; the same rule holds for employerId and every
                    // Boolean field.
                    insurerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("insurerId", "i_id", reader)
                    bitSetMask = bitSetMask and 1.inv()
                }
                1 -> {
                    // Unlike the Int and Boolean branches, an explicit null is stored and still
                    // clears the bit, so the object gets null rather than the declared default.
                    title = stringAdapter.fromJson(reader)
                    bitSetMask = bitSetMask and 2.inv()
                }
                2 -> {
                    insurerType = stringAdapter.fromJson(reader)
                    bitSetMask = bitSetMask and 4.inv()
                }
                3 -> {
                    subscriberType = stringAdapter.fromJson(reader)
                    bitSetMask = bitSetMask and 8.inv()
                }
                4 -> {
                    employerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employerId", "e_id", reader)
                    bitSetMask = bitSetMask and 16.inv()
                }
                5 -> {
                    showEligibilityForm = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showEligibilityForm", "s_e_f", reader)
                    bitSetMask = bitSetMask and 32.inv()
                }
                6 -> {
                    performVerification = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("performVerification", "d_v", reader)
                    bitSetMask = bitSetMask and 64.inv()
                }
                7 -> {
                    showHipaaToggle = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showHipaaToggle", "s_h_t", reader)
                    bitSetMask = bitSetMask and 128.inv()
                }
                8 -> {
                    hipaaFormUrl = stringAdapter.fromJson(reader)
                    bitSetMask = bitSetMask and 256.inv()
                }
                9 -> {
                    skipProvisionScreen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skipProvisionScreen", "s_p_s", reader)
                    bitSetMask = bitSetMask and 512.inv()
                }
                10 -> {
                    isUnlockRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isUnlockRequired", "u_r", reader)
                    bitSetMask = bitSetMask and 1024.inv()
                }
                11 -> {
                    showEnrollmentCodeField = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showEnrollmentCodeField", "s_e_c_f", reader)
                    bitSetMask = bitSetMask and 2048.inv()
                }
                12 -> {
                    showDataSharingField = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showDataSharingField", "e_d_s", reader)
                    bitSetMask = bitSetMask and 4096.inv()
                }
                13 -> {
                    // Like title, an explicit null is kept and clears bit 8192.
                    dataSharingType = nullableIntAdapter.fromJson(reader)
                    bitSetMask = bitSetMask and 8192.inv()
                }
            }
        }
        reader.endObject()

        // -16384 is -1 with the low fourteen bits cleared, meaning every key was present, and the
        // !! casts cannot fail because nulls were already rejected; input lacking only e_d_s_t
        // leaves bit 8192 set, so the mask is -8192 and control falls through to the reflective
        // path.
        if (bitSetMask == -16384) {
            return InsurerForm(
                insurerId!!, title, insurerType, subscriberType, employerId!!,
                showEligibilityForm!!, performVerification!!, showHipaaToggle!!,
                hipaaFormUrl, skipProvisionScreen!!, isUnlockRequired!!,
                showEnrollmentCodeField!!, showDataSharingField!!, dataSharingType
            )
        }

        // The parameter types must match the synthetic constructor exactly: the fourteen declared
        // types in order, then an Int for the mask and the marker class; the boxed Integer keeps
        // the nullable dataSharingType apart from the primitive Int slots.
        val constructor = this.constructorRef ?: InsurerForm::class.java.getDeclaredConstructor(
            Int::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java,
            String::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java,
            Boolean::class.java, Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }

        // The mask tells the constructor which parameters to replace with defaults, and the
        // trailing null fills the marker slot.
        return constructor.newInstance(
            insurerId, title, insurerType, subscriberType, employerId,
            showEligibilityForm, performVerification, showHipaaToggle,
            hipaaFormUrl, skipProvisionScreen, isUnlockRequired,
            showEnrollmentCodeField, showDataSharingField, dataSharingType,
            bitSetMask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: InsurerForm?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call; whether null values appear in the output depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("i_id")
        intAdapter.toJson(writer, value_.insurerId)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("i_t")
        stringAdapter.toJson(writer, value_.insurerType)

        writer.name("s_t")
        stringAdapter.toJson(writer, value_.subscriberType)

        writer.name("e_id")
        intAdapter.toJson(writer, value_.employerId)

        writer.name("s_e_f")
        booleanAdapter.toJson(writer, value_.showEligibilityForm)

        writer.name("d_v")
        booleanAdapter.toJson(writer, value_.performVerification)

        writer.name("s_h_t")
        booleanAdapter.toJson(writer, value_.showHipaaToggle)

        writer.name("h_f_u")
        stringAdapter.toJson(writer, value_.hipaaFormUrl)

        writer.name("s_p_s")
        booleanAdapter.toJson(writer, value_.skipProvisionScreen)

        writer.name("u_r")
        booleanAdapter.toJson(writer, value_.isUnlockRequired)

        writer.name("s_e_c_f")
        booleanAdapter.toJson(writer, value_.showEnrollmentCodeField)

        writer.name("e_d_s")
        booleanAdapter.toJson(writer, value_.showDataSharingField)

        writer.name("e_d_s_t")
        nullableIntAdapter.toJson(writer, value_.dataSharingType)
        writer.endObject()
    }
}
