/*
 * Reads and writes SearchedQuestion as a JSON object with six snake_case keys. fromJson matches
 * keys by index, fills local variables and clears one mask bit per key it reads. When all six keys
 * were read it calls the constructor directly; otherwise it passes the mask to a reflective
 * defaults constructor cached in constructorCache. toJson writes the keys in the same order as
 * options.
 */
package com.dordevan.community.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchedQuestionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchedQuestion>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "question_id",
        "nickname",
        "title",
        "question_text",
        "opened",
        "bold_text",
    )

    private val questionIdAdapter = moshi.adapter<Int?>(
        Int::class.javaPrimitiveType,
        emptySet(),
        "questionId",
    )

    private val nicknameAdapter = moshi.adapter<Nickname?>(
        Nickname::class.java,
        emptySet(),
        "nickname",
    )

    /**
     * This adapter serves both title and question_text; the "title" label does not tie it to one
     * key.
     */
    private val stringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "title",
    )

    private val isOpenedAdapter = moshi.adapter<Boolean?>(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "isOpened",
    )

    private val boldWordsAdapter = moshi.adapter<List<BoldWord>?>(
        Types.newParameterizedType(MutableList::class.java, BoldWord::class.java),
        emptySet(),
        "boldWords",
    )

    @Volatile
    private var constructorCache: java.lang.reflect.Constructor<SearchedQuestion>? = null

    override fun fromJson(reader: JsonReader): SearchedQuestion {
        // Bits 0 to 5 follow the order of options, so reading all six keys clears the low six bits
        // and leaves -64.
        var mask = -1

        reader.beginObject()
        // These starting values match the class defaults, but a missing key is defaulted through
        // the mask, not through these locals.
        var questionId = 0
        var nickname: Nickname? = null
        var title: String? = null
        var questionText: String? = null
        var isOpened = false
        var boldWords: List<BoldWord>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    questionId = questionIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("questionId", "question_id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    nickname = nicknameAdapter.fromJson(reader)
                    // A key present with JSON null still clears its bit, so null is passed on as
                    // read.
                    mask = mask and 2.inv()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    questionText = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    isOpened = isOpenedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isOpened", "opened", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    boldWords = boldWordsAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        if (mask == -64) {
            return SearchedQuestion(
                questionId = questionId,
                nickname = nickname,
                title = title,
                questionText = questionText,
                isOpened = isOpened,
                boldWords = boldWords,
            )
        }

        var localCtor = constructorCache
        if (localCtor == null) {
            // The parameter list must match the class's defaults constructor: the six fields, then
            // the int mask and the marker.
            localCtor = SearchedQuestion::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Nickname::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorCache = localCtor
        }
        // For example, JSON with only question_id and title gives mask -6. That leaves bits 1, 3,
        // 4 and 5 set, so nickname, questionText, isOpened and boldWords take their defaults. The
        // trailing null fills the marker parameter.
        return localCtor.newInstance(
            questionId,
            nickname,
            title,
            questionText,
            isOpened,
            boldWords,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchedQuestion?) {
        val v = value_ ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("question_id")
        questionIdAdapter.toJson(writer, v.questionId)

        writer.name("nickname")
        nicknameAdapter.toJson(writer, v.nickname)

        writer.name("title")
        stringAdapter.toJson(writer, v.title)

        writer.name("question_text")
        stringAdapter.toJson(writer, v.questionText)

        writer.name("opened")
        isOpenedAdapter.toJson(writer, v.isOpened)

        writer.name("bold_text")
        boldWordsAdapter.toJson(writer, v.boldWords)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchedQuestion)"
}
