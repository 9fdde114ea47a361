/*
 * Converts between SearchResults and a JSON object whose "answered" and "unanswered" arrays hold
 * userQuestions and otherQuestions, and one list adapter serves both keys. fromJson records the
 * keys it reads in a bit mask. It calls the plain constructor when both keys were read, and
 * otherwise a reflective defaults constructor that is cached after its first lookup.
 */
package com.dordevan.community.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchResultsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchResults>() {
    private val options: JsonReader.Options = JsonReader.Options.of("answered", "unanswered")

    private val listAdapter = moshi.adapter<List<SearchedQuestion>?>(
        Types.newParameterizedType(MutableList::class.java, SearchedQuestion::class.java),
        emptySet(),
        "userQuestions",
    )

    @Volatile
    private var constructorCache: java.lang.reflect.Constructor<SearchResults>? = null

    override fun fromJson(reader: JsonReader): SearchResults {
        var userQuestions: List<SearchedQuestion>? = null
        var otherQuestions: List<SearchedQuestion>? = null
        // Bit 0 stands for answered and bit 1 for unanswered, and each bit is cleared once its key
        // is read. When both keys are read, -1 becomes -4.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws, so a cleared bit always means a non-null list.
                    userQuestions = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userQuestions", "answered", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    otherQuestions = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("otherQuestions", "unanswered", reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If both lists were parsed, call the primary constructor
        if (mask == -4) {
            return SearchResults(
                userQuestions as List<SearchedQuestion>,
                otherQuestions as List<SearchedQuestion>,
            )
        }

        // Missing fields: use reflection with default marker
        var localCtor = constructorCache
        if (localCtor == null) {
            localCtor = SearchResults::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorCache = localCtor
        }
        // Set bits make the constructor use parameter defaults. With only answered read, the mask
        // is -2, so the null given for otherQuestions is replaced. The last null fills the marker
        // parameter.
        return localCtor.newInstance(userQuestions, otherQuestions, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: SearchResults?) {
        val v = value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )

        writer.beginObject()
        writer.name("answered")
        listAdapter.toJson(writer, v.userQuestions)

        writer.name("unanswered")
        listAdapter.toJson(writer, v.otherQuestions)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchResults)"
}
