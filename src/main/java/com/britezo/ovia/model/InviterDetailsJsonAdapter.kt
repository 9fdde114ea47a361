/*
 * Converts InviterDetails to and from a JSON object with seven snake_case keys. fromJson reads
 * keys in any order, decodes each known value with one of three shared adapters and clears that
 * key's bit in a mask. When the object ends, the mask picks either the primary constructor or, by
 * reflection, Kotlin's default-argument constructor, so absent keys take the class's declared
 * defaults. That constructor is looked up once and kept in constructorRef, and toJson writes all
 * seven keys in a fixed order.
 */
package com.britezo.ovia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class InviterDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InviterDetails>() {
    /**
     * selectName returns an index into this list, so its order must match the when branches in
     * fromJson: 0 for inviter_id through 6 for children.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "inviter_id",
        "inviter_name",
        "invite_type",
        "invitee_name",
        "invitee_relationship",
        "invite_code",
        "children"
    )

    /**
     * Shared by all five nullable String properties; the field name given is that of the first
     * one.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        type = String::class.java,
        annotations = emptySet(),
        fieldName = "inviterId"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        type = Int::class.javaPrimitiveType!!,
        annotations = emptySet(),
        fieldName = "inviterType"
    )

    /**
     * A JSON null for children is stored as a null list.
     */
    private val nullableListOfInviterChildAdapter: JsonAdapter<List<InviterChild>?> =
        moshi.adapter<List<InviterChild>?>(
            type = Types.newParameterizedType(
                List::class.java,
                InviterChild::class.java
            ),
            annotations = emptySet(),
            fieldName = "children"
        )

    @Volatile
    private var constructorRef: Constructor<InviterDetails>? = null

    override fun fromJson(reader: JsonReader): InviterDetails {
        var inviterId: String? = null
        var inviterName: String? = null
        // Starts at 0, not null, so the reflective call has a value to unbox for the primitive int
        // parameter when invite_type is absent; the set mask bit then makes the constructor use
        // the default.
        var inviterType: Int? = 0
        var inviteeName: String? = null
        var inviteeRelationship: String? = null
        var inviteCode: String? = null
        var children: List<InviterChild>? = null
        // Each set bit marks a property not yet read: bit 0 for inviterId up to bit 6 (0x40) for
        // children. A repeated key clears the same bit again and keeps the later value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is not consumed by selectName, so the name and its value
                    // are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    inviterId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    inviterName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    inviterType = intAdapter.fromJson(reader)
                    if (inviterType == null) {
                        throw unexpectedNull("inviterType", "invite_type", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    inviteeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    inviteeRelationship = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    inviteCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    children = nullableListOfInviterChildAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // All seven properties present: call the primary constructor directly
        return if (mask0 == -128) {
            // -128 is -1 with the low seven bits cleared; inviterType!! holds because bit 2 is
            // cleared only after the null check.
            InviterDetails(
                inviterId = inviterId,
                inviterName = inviterName,
                inviterType = inviterType!!,
                inviteeName = inviteeName,
                inviteeRelationship = inviteeRelationship,
                inviteCode = inviteCode,
                children = children
            )
        } else {
            // At least one key was missing. For example, if only invite_code is absent, 0x20 stays
            // set and mask0 is -96, so inviteCode gets its default; the trailing null fills the
            // marker parameter.
            val localConstructor: Constructor<InviterDetails> =
                this.constructorRef ?: InviterDetails::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                inviterId,
                inviterName,
                inviterType,
                inviteeName,
                inviteeRelationship,
                inviteCode,
                children,
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: InviterDetails?
    ) {
        // A null value is rejected; wrapping the adapter with nullSafe() writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether null properties appear in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("inviter_id")
        this.nullableStringAdapter.toJson(writer, value.inviterId)
        writer.name("inviter_name")
        this.nullableStringAdapter.toJson(writer, value.inviterName)
        writer.name("invite_type")
        this.intAdapter.toJson(writer, value.inviterType)
        writer.name("invitee_name")
        this.nullableStringAdapter.toJson(writer, value.inviteeName)
        writer.name("invitee_relationship")
        this.nullableStringAdapter.toJson(writer, value.inviteeRelationship)
        writer.name("invite_code")
        this.nullableStringAdapter.toJson(writer, value.inviteCode)
        writer.name("children")
        this.nullableListOfInviterChildAdapter.toJson(writer, value.children)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InviterDetails)"
    }
}
