/*
 * Reads and writes Modal values as JSON objects with the keys title, text and links. One string
 * adapter serves both title and text, and a list adapter handles links. fromJson collects fields
 * in one pass, skips unknown keys and requires title and text. It then builds the object directly
 * when links was present, or through the Kotlin default-argument constructor when links was
 * absent; that constructor is found by reflection and cached. toJson always writes the three keys
 * in that fixed order.
 */
package com.dordevan.dlp.data.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class ModalJsonAdapter(moshi: Moshi) : JsonAdapter<Modal>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "text", "links")

    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val linksAdapter: JsonAdapter<List<Link>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Link::class.java),
            emptySet(),
            "links"
        )

    @Volatile
    private var constructorCache: Constructor<Modal>? = null

    override fun fromJson(reader: JsonReader): Modal {
        var title: String? = null
        var text: String? = null
        var links: List<Link>? = null

        // A set bit 2 means links was absent and its default should be used. Only the links branch
        // clears a bit, so the mask ends as either -1 or -5 (0xFFFFFFFB).
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Title and text may be present but null. A JSON null throws unexpectedNull here,
                // while an absent key throws missingProperty once the object has been read.
                0 -> title = titleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> text = titleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)
                2 -> {
                    links = linksAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"title":"a","text":"b","links":[]} ends with mask -5 and takes the direct
        // call. Dropping links leaves -1 and takes the reflective path, where the set bit 2 makes
        // the constructor use the default in place of the null links argument.
        return if (mask == 0xFFFFFFFB.toInt()) {
            Modal(
                title ?: throw Util.missingProperty("title", "title", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                links
            )
        } else {
            // The constructor is looked up once and then reused. Its signature is the three
            // properties followed by the int mask and the DefaultConstructorMarker that Kotlin
            // adds for default arguments.
            val ctor = constructorCache ?: run {
                Modal::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorCache = it }
            }
            ctor.newInstance(
                title ?: throw Util.missingProperty("title", "title", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                links,
                mask,
                null
            )
        }
    }

    /**
     * Null values are rejected with an exception; callers that need null support wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Modal?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title"); titleAdapter.toJson(writer, value.title)
        writer.name("text"); titleAdapter.toJson(writer, value.text)
        writer.name("links"); linksAdapter.toJson(writer, value.links)
        writer.endObject()
    }

    /**
     * Capacity 27 is exactly the length of GeneratedJsonAdapter(Modal).
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Modal").append(')')
    }
}
