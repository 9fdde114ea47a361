/*
 * Reads and writes CellElement as JSON, with one Moshi adapter per field type and keys matched
 * through a fixed options table. fromJson records which keys appeared by clearing one bit of a
 * mask for each option index. When all seventeen keys were seen, it calls the CellElement
 * constructor directly. Otherwise it calls Kotlin's defaults constructor with that mask, so that
 * absent parameters take their declared defaults; that constructor is looked up by reflection once
 * and then cached. toJson writes the keys in the same order as the options table.
 */
package com.britezo.layoutapi.domain.model

import com.britezo.ovia.domain.model.OviaActor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class CellElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CellElement>() {
    @Volatile
    private var constructorRef: Constructor<CellElement>? = null

    /**
     * Each name's position is both the index selectName returns and the bit cleared in _mask0;
     * "type" is index 3 and clears bit 3 with 0xfffffff7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("elementCollection", "id",
        "isHidden", "type", "name", "backgroundColor", "foregroundColor", "onSelect", "onBatch",
        "imageUrl", "imageAlt", "isSelected", "isEnrolled", "text", "font", "borderColor",
        "canUserModifyEnrollment")

    private val elementCollectionAdapter: JsonAdapter<List<Element>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Element::class.java), emptySet(),
        "elementCollection")

    /**
     * Non-null Int, so a JSON null for id throws through Util.unexpectedNull below.
     */
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Serves both non-null Boolean fields, isHidden and canUserModifyEnrollment.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isHidden")

    /**
     * Nullable boxed Int, so "type": null yields a null _type instead of an error.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "_type")

    /**
     * Shared by all eight String fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "_name")

    /**
     * Shared by onSelect and onBatch.
     */
    private val actorAdapter: JsonAdapter<OviaActor?> = moshi.adapter(OviaActor::class.java,
        emptySet(), "onSelect")

    /**
     * Shared by isSelected and isEnrolled, which both keep an explicit JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "_isSelected")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CellElement").append(')')
    }

    override fun fromJson(reader: JsonReader): CellElement {
        // Starts with every bit set and each key read clears its bit, so any of the low seventeen
        // bits still set afterwards marks a parameter that takes its default.
        var _mask0 = -1
        // These starting values matter only for keys that are read. For an absent key the defaults
        // constructor ignores the passed value, so _type passes null here but becomes 0 when
        // "type" is missing.
        var elementCollection: List<Element>? = null
        var id: Int = 0
        var isHidden: Boolean = false
        var _type: Int? = null
        var _name: String? = null
        var backgroundColor: String? = null
        var foregroundColor: String? = null
        var onSelect: OviaActor? = null
        var onBatch: OviaActor? = null
        var imageUrl: String? = null
        var imageAlt: String? = null
        var _isSelected: Boolean? = null
        var isEnrolled: Boolean? = null
        var text: String? = null
        var font: String? = null
        var borderColor: String? = null
        var canUserModifyEnrollment: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the object is read again, and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra JSON fields
                    // are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is accepted and leaves the list null; the list is decoded by
                    // whichever adapter this Moshi supplies for List<Element>.
                    elementCollection = elementCollectionAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // Rejects a null id with an exception naming the field and the reader path.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    _mask0 = _mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isHidden = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isHidden", "isHidden", reader)
                    _mask0 = _mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // An explicit null is kept, so {"type": null} gives a null _type, while
                    // leaving the key out gives the default 0.
                    _type = integerAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    _name = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    backgroundColor = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    foregroundColor = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    onSelect = actorAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    onBatch = actorAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    imageAlt = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    _isSelected = nullableBooleanAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    isEnrolled = nullableBooleanAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    text = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    font = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    borderColor = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    // As with id and isHidden, a JSON null here throws instead of falling back to
                    // false.
                    canUserModifyEnrollment = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("canUserModifyEnrollment", "canUserModifyEnrollment",
                            reader)
                    _mask0 = _mask0 and 0xfffeffff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffe0000 has exactly bits 0 through 16 clear, meaning all seventeen keys were seen. If
        // "font" were missing, bit 14 would stay set and the else branch would run.
        if (_mask0 == 0xfffe0000.toInt()) {
            // Every field was present, so the primary constructor can be called directly
            return CellElement(
                elementCollection = elementCollection,
                id = id,
                isHidden = isHidden,
                _type = _type,
                _name = _name,
                backgroundColor = backgroundColor,
                foregroundColor = foregroundColor,
                onSelect = onSelect,
                onBatch = onBatch,
                imageUrl = imageUrl,
                imageAlt = imageAlt,
                _isSelected = _isSelected,
                isEnrolled = isEnrolled,
                text = text,
                font = font,
                borderColor = borderColor,
                canUserModifyEnrollment = canUserModifyEnrollment
            )
        } else {
            // Missing fields fall back to their defaults through the synthetic defaults constructor
            val localConstructor: Constructor<CellElement> = this.constructorRef
                ?: CellElement::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    OviaActor::class.java,
                    OviaActor::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The seventeen values are followed by the mask, matching the extra Int parameter type
            // looked up above, and by a null marker; each set bit makes the constructor use that
            // parameter's default.
            return localConstructor.newInstance(
                elementCollection,
                id,
                isHidden,
                _type,
                _name,
                backgroundColor,
                foregroundColor,
                onSelect,
                onBatch,
                imageUrl,
                imageAlt,
                _isSelected,
                isEnrolled,
                text,
                font,
                borderColor,
                canUserModifyEnrollment,
                _mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CellElement?) {
        // Rejects a null CellElement outright, while nullable fields inside it are passed on to
        // their own adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys use the same names as the options table, so fromJson can read this output back;
        // whether null fields appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("elementCollection")
        elementCollectionAdapter.toJson(writer, value_.elementCollection)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("isHidden")
        booleanAdapter.toJson(writer, value_.isHidden)
        writer.name("type")
        integerAdapter.toJson(writer, value_._type)
        writer.name("name")
        stringAdapter.toJson(writer, value_._name)
        writer.name("backgroundColor")
        stringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("foregroundColor")
        stringAdapter.toJson(writer, value_.foregroundColor)
        writer.name("onSelect")
        actorAdapter.toJson(writer, value_.onSelect)
        writer.name("onBatch")
        actorAdapter.toJson(writer, value_.onBatch)
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("imageAlt")
        stringAdapter.toJson(writer, value_.imageAlt)
        writer.name("isSelected")
        nullableBooleanAdapter.toJson(writer, value_._isSelected)
        writer.name("isEnrolled")
        nullableBooleanAdapter.toJson(writer, value_.isEnrolled)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("font")
        stringAdapter.toJson(writer, value_.font)
        writer.name("borderColor")
        stringAdapter.toJson(writer, value_.borderColor)
        writer.name("canUserModifyEnrollment")
        booleanAdapter.toJson(writer, value_.canUserModifyEnrollment)
        writer.endObject()
    }
}
