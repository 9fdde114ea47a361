/*
 * Reads and writes QuestionDetails as JSON with Moshi. The constructor resolves a delegate adapter
 * for each property type, sharing one adapter among properties of the same type, and fixes the
 * list of fourteen JSON keys. fromJson walks the object once, keeping each decoded value in a
 * local and clearing one bit of mask0 for each key it sees. At the end, the mask decides between
 * the plain constructor and a reflective call to Kotlin's default-argument constructor, which
 * fills in the keys that never appeared. toJson writes all fourteen keys in the same order.
 */
package com.dordevan.community.data.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class QuestionDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionDetails>() {
    /**
     * The position of each key is the index selectName returns, so this order must match the
     * branches in fromJson: index 0 is nickname and 13 is criteria_display_string, and inserting a
     * key shifts every later branch.
     */
    private val options: Options =
        Options.of(
            "nickname",
            "question_text",
            "ovia_question",
            "title",
            "question_id",
            "question_owner",
            "criteria",
            "comments",
            "answers",
            "ad_id",
            "user_answer",
            "options",
            "refresh_data",
            "criteria_display_string",
        )

    private val nullableNicknameAdapter: JsonAdapter<Nickname?> =
        moshi.adapter(Nickname::class.java, emptySet(), "nickname")

    /**
     * Shared by question_text, title and criteria_display_string; the booleanAdapter and
     * intAdapter below are likewise each reused for three properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "questionText")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isOviaQuestion")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "questionId")

    private val nullableListOfCriteriaAdapter: JsonAdapter<List<Criteria>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Criteria::class.java),
            emptySet(),
            "criteria",
        )

    private val nullableListOfCommentDetailsAdapter: JsonAdapter<List<CommentDetails>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CommentDetails::class.java),
            emptySet(),
            "comments",
        )

    private val nullableListOfAnswerAdapter: JsonAdapter<List<Answer>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Answer::class.java),
            emptySet(),
            "answers",
        )

    private val nullableListOfOptionAdapter: JsonAdapter<List<Option>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Option::class.java),
            emptySet(),
            "options",
        )

    @Volatile
    private var constructorRef: Constructor<QuestionDetails>? = null

    /**
     * Keys may arrive in any order and may repeat; a repeated key's last value wins, because each
     * read overwrites the local.
     */
    override fun fromJson(reader: JsonReader): QuestionDetails {
        // All bits start set, and reading property n clears its bit (nickname is 1,
        // criteria_display_string is 8192). Any set bits among the low fourteen mark properties
        // that still need their defaults.
        var mask0 = -1
        var nickname: Nickname? = null
        var questionText: String? = null
        var isOviaQuestion: Boolean = false
        var title: String? = null
        var questionId: Int = 0
        var isQuestionOwner: Boolean = false
        var criteria: List<Criteria>? = null
        var comments: List<CommentDetails>? = null
        var answers: List<Answer>? = null
        var adId: Int = 0
        // Starts at 0, not Answer.EMPTY. When user_answer is missing, the default-argument
        // constructor ignores this value and applies the declared default, because bit 1024 is
        // still set.
        var userAnswer: Int = 0
        var options: List<Option>? = null
        var refreshData: Boolean = false
        var criteriaDisplayString: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys come back as -1 and are skipped together with their values, so extra
            // fields from the server are ignored.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    nickname = nullableNicknameAdapter.fromJson(reader)
                    // Reading only nickname and question_id leaves mask0 as -1 & ~1 & ~16 = -18.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    questionText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    // An explicit null for ovia_question fails decoding with an error naming both
                    // the property and its key; only a missing key falls back to false. The same
                    // rule holds for the other Int and Boolean keys.
                    isOviaQuestion = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isOviaQuestion",
                            "ovia_question",
                            reader,
                        )
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    questionId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "questionId",
                            "question_id",
                            reader,
                        )
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    isQuestionOwner = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isQuestionOwner",
                            "question_owner",
                            reader,
                        )
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    criteria = nullableListOfCriteriaAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    comments = nullableListOfCommentDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    answers = nullableListOfAnswerAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }

                9 -> {
                    adId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "adId",
                            "ad_id",
                            reader,
                        )
                    mask0 = mask0 and 512.inv()
                }

                10 -> {
                    userAnswer = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "userAnswer",
                            "user_answer",
                            reader,
                        )
                    mask0 = mask0 and 1024.inv()
                }

                11 -> {
                    options = nullableListOfOptionAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }

                12 -> {
                    refreshData = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "refreshData",
                            "refresh_data",
                            reader,
                        )
                    mask0 = mask0 and 4096.inv()
                }

                13 -> {
                    criteriaDisplayString = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
            }
        }
        reader.endObject()
        // All fourteen property bits cleared: every field was present in the JSON
        if (mask0 == -16384) {
            // No default is needed here, so the ordinary constructor is called without reflection.
            return QuestionDetails(
                nickname = nickname,
                questionText = questionText,
                isOviaQuestion = isOviaQuestion,
                title = title,
                questionId = questionId,
                isQuestionOwner = isQuestionOwner,
                criteria = criteria,
                comments = comments,
                answers = answers,
                adId = adId,
                userAnswer = userAnswer,
                options = options,
                refreshData = refreshData,
                criteriaDisplayString = criteriaDisplayString,
            )
        } else {
            // Parameter types must follow the declaration order in QuestionDetails, with Boolean
            // and Int as primitive types. They are followed by an extra Int for the mask and the
            // marker class, which together select Kotlin's default-argument constructor.
            val localConstructor = this.constructorRef ?: QuestionDetails::class.java.getDeclaredConstructor(
                Nickname::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            // mask0 is passed as the default bitmask and null as the marker. For example, with
            // mask0 at -18, every property except nickname and questionId takes its declared
            // default.
            return localConstructor.newInstance(
                nickname,
                questionText,
                isOviaQuestion,
                title,
                questionId,
                isQuestionOwner,
                criteria,
                comments,
                answers,
                adId,
                userAnswer,
                options,
                refreshData,
                criteriaDisplayString,
                mask0,
                null,
            )
        }
    }

    /**
     * Always writes all fourteen keys in the order of the options list. Nulls from the nullable
     * adapters reach the writer, whose serializeNulls setting decides whether they are emitted.
     */
    override fun toJson(writer: JsonWriter, value: QuestionDetails?) {
        if (value == null) {
            // A null value is rejected before any output begins, so the writer is left untouched.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nickname")
        this.nullableNicknameAdapter.toJson(writer, value.nickname)
        writer.name("question_text")
        this.nullableStringAdapter.toJson(writer, value.questionText)
        writer.name("ovia_question")
        this.booleanAdapter.toJson(writer, value.isOviaQuestion)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("question_id")
        this.intAdapter.toJson(writer, value.questionId)
        writer.name("question_owner")
        this.booleanAdapter.toJson(writer, value.isQuestionOwner)
        writer.name("criteria")
        this.nullableListOfCriteriaAdapter.toJson(
            writer,
            value.criteria,
        )
        writer.name("comments")
        this.nullableListOfCommentDetailsAdapter.toJson(
            writer,
            value.comments,
        )
        writer.name("answers")
        this.nullableListOfAnswerAdapter.toJson(writer, value.answers)
        writer.name("ad_id")
        this.intAdapter.toJson(writer, value.adId)
        writer.name("user_answer")
        this.intAdapter.toJson(writer, value.userAnswer)
        writer.name("options")
        this.nullableListOfOptionAdapter.toJson(writer, value.options)
        writer.name("refresh_data")
        this.booleanAdapter.toJson(writer, value.refreshData)
        writer.name("criteria_display_string")
        this.nullableStringAdapter.toJson(writer, value.criteriaDisplayString)
        writer.endObject()
    }

    /**
     * A fixed label shown when the adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(QuestionDetails)"
}
