/*
 * Turns a JSON array of layout elements into a flat List<Element>, and drops whatever fails to
 * parse instead of throwing. fromJson walks the outer array and hands each object to parseElement.
 * parseElement gathers the object's fields into a map and reads a nested elementCollection array
 * through parseElementList, which calls parseElement again for each item. It then converts the map
 * with either the Element or the CellElement adapter, depending on the type value. Errors are
 * logged, so callers can get a partial list, and writing JSON is not supported.
 */
package com.britezo.layoutapi.data

import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.Element
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import timber.log.Timber
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

class DynamicElementAdapter : JsonAdapter<List<Element>>() {

    /**
     * This Moshi is built separately with reflective Kotlin support and serves only the two
     * adapters below; this adapter is not registered on it.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Both adapters only convert the map built in parseElement through fromJsonValue and never
     * read from the stream.
     */
    private val cellElementAdapter: JsonAdapter<CellElement> = moshi.adapter(CellElement::class.java)
    private val elementAdapter: JsonAdapter<Element> = moshi.adapter(Element::class.java)

    @FromJson
    override fun fromJson(reader: JsonReader): List<Element> {
        // Elements are added as each one succeeds, so a caught error returns what was built so
        // far; an I/O error after two elements yields those two.
        val elements = mutableListOf<Element>()

        try {
            reader.beginArray()
            while (reader.hasNext()) {
                when (reader.peek()) {
                    // An inner array is merged into the same result, so [[a, b], c] yields a, b,
                    // c. Arrays nested any deeper reach parseElement, which skips them.
                    JsonReader.Token.BEGIN_ARRAY -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            parseElement(reader)?.also(elements::add)
                        }
                        reader.endArray()
                    }
                    JsonReader.Token.BEGIN_OBJECT -> {
                        parseElement(reader)?.also(elements::add)
                    }
                    JsonReader.Token.NULL -> {
                        reader.nextNull<Any>()
                    }
                    else -> {
                        Timber.tag(DYNAMIC_ELEMENT_ADAPTER_TAG).w("Unexpected token ${reader.peek()} while parsing elements")
                        reader.skipValue()
                    }
                }
            }
            reader.endArray()
        } catch (e: JsonDataException) {
            Timber.tag(DYNAMIC_ELEMENT_ADAPTER_TAG).e(e, "Error parsing JSON")
        } catch (e: IOException) {
            Timber.tag(DYNAMIC_ELEMENT_ADAPTER_TAG).e(e, "I/O error during JSON parsing")
        }

        return elements
    }

    /**
     * Always throws, so this adapter can only read.
     */
    @ToJson
    override fun toJson(writer: JsonWriter, value: List<Element>?) {
        throw UnsupportedOperationException("Serialization not supported")
    }

    /**
     * Returns null for any value that is not a JSON object (after skipping it) and for any object
     * that cannot be converted.
     */
    private fun parseElement(reader: JsonReader): Element? {
        if (reader.peek() != JsonReader.Token.BEGIN_OBJECT) {
            Timber.tag(DYNAMIC_ELEMENT_ADAPTER_TAG).w("Expected BEGIN_OBJECT but found ${reader.peek()}")
            reader.skipValue()
            return null
        }

        // Holds each field in the shape readJsonValue produces (maps, lists, strings, doubles,
        // booleans, null) so the whole object can be converted afterwards with fromJsonValue.
        val jsonMap = mutableMapOf<String, Any?>()
        var elementType: Int? = null
        // Kept out of jsonMap, so the converting adapters never decode the nested list; only a
        // type-4 cell has it attached afterwards.
        var elementCollection: List<Element>? = null

        try {
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                when (name) {
                    "elementCollection" -> {
                        // A non-array value such as null or an object is skipped and leaves the
                        // collection null.
                        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                            elementCollection = parseElementList(reader)
                        } else {
                            reader.skipValue()
                            elementCollection = null
                        }
                    }
                    "type" -> {
                        // A non-integer type is logged and skipped, and the rest of the object is
                        // still read as an element without a type.
                        elementType = try {
                            reader.nextInt()
                        } catch (e: JsonDataException) {
                            Timber.tag(DYNAMIC_ELEMENT_ADAPTER_TAG).e(e, "Error reading value for '$name'")
                            reader.skipValue()
                            null
                        }
                        jsonMap[name] = elementType
                    }
                    else -> {
                        jsonMap[name] = try {
                            reader.readJsonValue()
                        } catch (e: JsonDataException) {
                            Timber.tag(DYNAMIC_ELEMENT_ADAPTER_TAG).e(e, "Error reading value for '$name'")
                            null
                        }
                    }
                }
            }
            reader.endObject()
        } catch (e: JsonDataException) {
            // A malformed object still goes on to conversion with the fields read so far, so a
            // partly read element may be returned.
            Timber.tag(DYNAMIC_ELEMENT_ADAPTER_TAG).e(e, "Error parsing element")
        }

        // Type 4 is a cell; its nested elements are parsed here and attached afterwards
        return try { if (elementType == 4) {
            // The cell is built from the map first and then receives the nested list parsed
            // separately; {type: 4, elementCollection: [{type: 1}]} becomes a CellElement holding
            // one Element.
            cellElementAdapter.fromJsonValue(jsonMap)?.apply {
                this.elementCollection = elementCollection
            }
        } else {
            elementAdapter.fromJsonValue(jsonMap)
        } } catch (e: JsonDataException) {
            // A conversion failure drops only this element, and the caller's loop moves on to the
            // next one.
            Timber.tag(DYNAMIC_ELEMENT_ADAPTER_TAG).e(e, "Error converting element")
            null
        }
    }

    /**
     * The reader must be at BEGIN_ARRAY, which the caller checks; items that are not objects, or
     * that fail to convert, are left out.
     */
    private fun parseElementList(reader: JsonReader): List<Element> {
        val list = mutableListOf<Element>()
        reader.beginArray()
        while (reader.hasNext()) {
            parseElement(reader)?.also(list::add)
        }
        reader.endArray()
        return list
    }

    companion object {
        private const val DYNAMIC_ELEMENT_ADAPTER_TAG = "DynamicElementAdapter"
    }
}
