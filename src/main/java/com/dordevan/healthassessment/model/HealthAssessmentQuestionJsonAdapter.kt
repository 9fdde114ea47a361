/*
 * Reads and writes HealthAssessmentQuestion JSON. fromJson walks the object once, decodes each
 * known key with a type-specific delegate adapter, and records in a bitmask which defaulted
 * constructor parameters were supplied. If all of them arrived, it calls the primary constructor;
 * otherwise it reflectively calls the cached Kotlin defaults constructor so absent keys get their
 * declared defaults.
 */
package com.dordevan.healthassessment.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class HealthAssessmentQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<HealthAssessmentQuestion>() {
    /**
     * The key order here fixes the indexes that selectName returns, and the when branches in
     * fromJson match on them; reordering one without the other assigns values to the wrong fields.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("question_id", "question_text", "question_type", "options", "completed",
                    "child_id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "questionId")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "_questionText")
    private val listAdapter: JsonAdapter<List<ResponseOption>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, ResponseOption::class.java),
            emptySet(), "_options")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java,
            emptySet(), "childId")

    @Volatile
    private var constructorRef: Constructor<HealthAssessmentQuestion>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HealthAssessmentQuestion)"

    override fun fromJson(reader: JsonReader): HealthAssessmentQuestion {
        var questionId: Int? = 0
        var _questionText: String? = null
        var questionType: Int? = 0
        var _options: List<ResponseOption>? = null
        var completed: Int? = 0
        var childId: Int? = null
        // Each bit starts set, meaning use the default, and a branch clears bit n once constructor
        // parameter n is read. Only parameters 0, 2, 4 and 5 have defaults, so bits 1 and 3 are
        // never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null Int field is rejected with an exception
                    // naming both the property and the JSON key.
                    questionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId", "question_id",
                            reader)
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    _questionText = stringAdapter.fromJson(reader)
                }
                2 -> {
                    questionType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionType",
                            "question_type", reader)
                    mask0 = mask0 and (0x4).inv()
                }
                3 -> {
                    _options = listAdapter.fromJson(reader)
                }
                4 -> {
                    completed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completed", "completed",
                            reader)
                    mask0 = mask0 and (0x10).inv()
                }
                5 -> {
                    childId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and
                            (0x20).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffca is -1 with bits 0x1, 0x4, 0x10 and 0x20 cleared (0xff minus 0x35 is 0xca), so
        // it matches only when question_id, question_type, completed and child_id were all
        // present.
        return if (mask0 == 0xffffffca.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            HealthAssessmentQuestion(
                questionId = questionId!!,
                _questionText = _questionText,
                questionType = questionType!!,
                _options = _options,
                completed = completed!!,
                childId = childId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<HealthAssessmentQuestion> =
                    this.constructorRef ?: HealthAssessmentQuestion::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                    MutableList::class.java, Int::class.javaPrimitiveType, Integer::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // The lookup is cached, and @Volatile makes the stored reference visible
                        // to other threads; two threads racing here only repeat the same
                        // reflection.
                        this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with their
            // declared defaults, and for those the passed value is ignored. That value is 0 from
            // the initial locals, because the elvis fallback applies only to null. The trailing
            // null fills the marker parameter.
            localConstructor.newInstance(
                questionId ?: (-1),
                _questionText,
                questionType ?: (-1),
                _options,
                completed ?: (-1),
                childId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HealthAssessmentQuestion?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("question_id")
        intAdapter.toJson(writer, value_.questionId)
        writer.name("question_text")
        // The raw nullable backing fields are written, not the empty-defaulting getters, so a null
        // that was read in stays null on output.
        stringAdapter.toJson(writer, value_._questionText)
        writer.name("question_type")
        intAdapter.toJson(writer, value_.questionType)
        writer.name("options")
        listAdapter.toJson(writer, value_._options)
        writer.name("completed")
        intAdapter.toJson(writer, value_.completed)
        writer.name("child_id")
        nullableIntAdapter.toJson(writer, value_.childId)
        writer.endObject()
    }
}
