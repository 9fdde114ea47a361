/*
 * Reads and writes Data as a JSON object whose fifteen keys match Data's constructor parameters.
 * fromJson keeps one local per key plus a bit mask of the keys it saw. When every key is present
 * it calls the constructor directly; otherwise it calls Kotlin's defaults constructor by
 * reflection so that absent keys take Data's declared defaults. toJson writes all fifteen keys
 * from the stored fields.
 */
package com.britezo.ovia.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Data>() {
    /**
     * Each name's position is both the index selectName returns and the bit that fromJson clears
     * in mask0, so reordering it means changing the when branches and the mask constants together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "subtype",
            "subtype2", "subtype3", "value", "datetime", "text", "category", "image", "timestamp",
            "id", "name", "title", "url", "child_id")

    /**
     * Adapts the primitive Int used for type, subtype3 and id; fromJson treats a null result from
     * it as an error instead of using a default.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(), "type")

    /**
     * Shared by subtype, subtype2, value and title; it yields String, Boolean, Double for numbers,
     * Map, List or null, which Data's getters then convert.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(
            Any::class.java,
            emptySet(), "_subtype")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java,
            emptySet(), "datetime")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
            emptySet(), "text")

    /**
     * Uses the boxed Integer type so that child_id may be null, unlike the fields read by
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType,
            emptySet(), "_childId")

    @Volatile
    private var constructorRef: Constructor<Data>? = null

    /**
     * A capacity of 26 is the length of "GeneratedJsonAdapter(Data)".
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Data").append(')')
    }

    @Suppress("SyntheticAccessor")
    override fun fromJson(reader: JsonReader): Data {
        var type = 0
        var subtype: Any? = null
        var subtype2: Any? = null
        var subtype3 = 0
        var value: Any? = null
        var datetime: String? = null
        var text: String? = null
        var category: String? = null
        var image: String? = null
        var timestamp: String? = null
        var idRaw = 0
        var nameRaw: String? = null
        var title: Any? = null
        var urlRaw: String? = null
        var childId: Int? = null
        // Starts with all bits set; reading the key at options index n clears bit n, so after the
        // loop the set bits among the low fifteen mark the absent parameters.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An absent type gets Data's default through mask0, but a null here raises a
                    // JsonDataException that names the field and the reader's path.
                    type = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type",
                                    "type", reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    subtype = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    subtype2 = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                3 -> {
                    subtype3 = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("subtype3",
                                    "subtype3", reader)
                    mask0 = mask0 and 0x08.inv()
                }
                4 -> {
                    value = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    // datetime is a non-null String in Data, so a null is an error, while an
                    // absent key gets the default empty string.
                    datetime = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("datetime", "datetime", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    timestamp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    idRaw = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    nameRaw = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    title = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    urlRaw = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                     // A JSON null is kept as a null _childId, while an absent key gets the
                     // default -1; childId reads back -1 in both cases.
                     childId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The value ~0x7fff means bits 0 to 14 are all clear, so every key was present. For
        // example, {"type":2,"id":7} clears only bits 0 and 10, which leaves ~0x401 and takes the
        // reflective path.
        if (mask0 == (0x7fff.inv())) {
            return Data(
                 type =(type),
                 _subtype =(subtype),
                 _subtype2 =(subtype2),
                 subtype3 =(subtype3),
                 value =(value),
                 datetime =(datetime as String),
                 text =(text),
                 category =(category),
                 image =(image),
                 timestamp =(timestamp),
                 id =(idRaw),
                 name =(nameRaw),
                 _title =(title),
                 url =(urlRaw),
                 _childId =(childId))
        } else {
            // Lists Data's fifteen parameter types in order, then the Int mask and the
            // DefaultConstructorMarker that Kotlin appends to a defaults constructor; _childId is
            // the only boxed Int because it is declared as Int?.
            val localConstructor: Constructor<Data> = this.constructorRef ?: Data::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Any::class.java,
                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType, String::class.java, Any::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
            // The constructor replaces each argument whose mask bit is still set with its declared
            // default, so a null datetime for an absent key becomes an empty string; the final
            // null fills the marker slot.
            return localConstructor.newInstance(
                type, subtype, subtype2, subtype3, value, datetime, text, category, image, timestamp,
                idRaw, nameRaw, title, urlRaw, childId, mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("subtype")
        // Subtype, subtype2, title and child_id come from the underscore fields, not the
        // converting getters, so their JSON types survive a read and write round trip.
        nullableAnyAdapter.toJson(writer, value_._subtype)
        writer.name("subtype2")
        nullableAnyAdapter.toJson(writer, value_._subtype2)
        writer.name("subtype3")
        intAdapter.toJson(writer, value_.subtype3)
        writer.name("value")
        nullableAnyAdapter.toJson(writer, value_.value)
        writer.name("datetime")
        stringAdapter.toJson(writer, value_.datetime)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("timestamp")
        nullableStringAdapter.toJson(writer, value_.timestamp)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableAnyAdapter.toJson(writer, value_._title)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("child_id")
        nullableIntAdapter.toJson(writer, value_._childId)
        writer.endObject()
    }
}
