/*
 * Stand-in server (stubs/server), part "community": the community's questions, answers and
 * comments, worked out from com.dordevan.community.data.repository (CommunityApi,
 * CommunityRepository) and the models it reads:
 *   GET  latest_value/3510?v3format=1            -> [{property, data: [Community]}]: the inbox,
 *                                                   questions other members asked
 *   GET  latest_value/3502?v3format=1            -> the same for the member's own posts
 *   GET  latest_value/3503?question_id=..        -> [{property, data: QuestionDetails}]
 *   GET  latest_value/3509?question_id=..[&comment_id=..] -> [{property, data: [CommentDetails]}]
 *   GET  latest_value/3514?search=..             -> [{property, data: {answered, unanswered}}]
 *   GET  latest_value/3508                       -> [{property, data: [TargetCriterion]}]
 *   POST update {"data": {"3500": {question_text, criteria: [{criterion_id, option_id}],
 *        options: [{option_text}]}}}             -> asks a question; "question_id" comes back
 *   POST update 3501 {question_id, criteria}     -> changes a question's audience
 *   POST update 3504|1022 {answer: "question.option"[, ad_id]} -> answers (again) a question
 *   POST update 3505 {question_id, user_text (Base64)}        -> comments on a question
 *   POST update 3513 {comment_id}                -> flags a comment, which then no longer shows
 *   POST update 3515|3512 {question_id}          -> removes a question from the member's inbox (3512
 *                                                   flags it as inappropriate, which removes it too)
 *   POST update 3507 {question_id, status}       -> the asker hides (5) or deletes (6) her post: it
 *                                                   leaves her posts; a deleted one leaves every inbox
 *   GET  data/1021/{from}/{to}?v3format=1        -> [{property, data: [{value: InsightModel}]}]: the
 *                                                   "my questions" (MyQViewModel), each option with the
 *                                                   share of members who chose it; 1022 answers them
 * An update that names any other property is left to the core server. State lives as long as
 * the server and is shared by its accounts, so one member's question reaches the others' inbox.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.ServerState
import stubserver.StubCall
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

class CommunityRoutes : RouteFile {

    private class Comment(val id: Int, val author: Int, val text: String, val timestamp: String) {
        var flagged = false
    }

    private class Question(
        val id: Int,
        val owner: Int,
        val text: String,
        val options: List<Pair<Int, String>>,
        var criteria: List<Pair<Int, Int>>,
    ) {
        /** Account id -> chosen option id. */
        val answers = LinkedHashMap<Int, Int>()
        val comments = ArrayList<Comment>()

        /** Members who removed it from their inbox (or flagged it). */
        val removedFrom = HashSet<Int>()

        /** 0 while open; 5 hidden or 6 deleted by its asker. */
        var status = 0
    }

    private val questions = ArrayList<Question>()

    /** Insight question id -> (account id -> chosen option id). */
    private val insightAnswers = HashMap<Int, LinkedHashMap<Int, Int>>()
    private var nextId = 1

    override fun route(call: StubCall): Pair<Int, String>? = synchronized(this) {
        when {
            call.method == "GET" && call.first == "latest_value" && call.segments.getOrNull(1) in READS ->
                call.ok(listOf(mapOf("property" to call.segments[1].toInt(), "data" to read(call, call.segments[1]))))
            call.method == "POST" && call.first == "update" && call.segments.size == 1 -> update(call)
            call.method == "GET" && call.first == "data" && call.segments.getOrNull(1) == INSIGHTS ->
                call.account.let { call.ok(listOf(mapOf("property" to INSIGHTS.toInt(), "data" to INSIGHT_QUESTIONS.map { mapOf("value" to insight(it)) }))) }
            else -> null
        }
    }

    private fun read(call: StubCall, id: String): Any? {
        val me = call.account.id
        return when (id) {
            INBOX -> questions.filter { it.owner != me && me !in it.removedFrom && it.status != POST_DELETED }.map { community(it, me) }
            POSTS -> questions.filter { it.owner == me && it.status == 0 }.map { community(it, me) }
            DETAILS -> details(question(call.query["question_id"]), me)
            COMMENTS -> {
                val after = call.query["comment_id"]?.toIntOrNull()
                question(call.query["question_id"]).comments
                    .filter { !it.flagged && (after == null || it.id > after) }
                    .map { comment(it, me) }
            }
            SEARCH -> {
                val words = call.query["search"].orEmpty().trim()
                val hits = questions.filter { words.isNotEmpty() && it.text.contains(words, ignoreCase = true) }
                mapOf(
                    "answered" to hits.filter { me in it.answers }.map { searched(it, words) },
                    "unanswered" to hits.filter { me !in it.answers }.map { searched(it, words) }
                )
            }
            else -> CRITERIA.map { (criterion, option) ->
                mapOf(
                    "criterion_id" to criterion, "category_id" to criterion / 10, "category_name" to option.first,
                    "display_text" to option.second, "option_id" to criterion
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun update(call: StubCall): Pair<Int, String>? {
        val body = call.jsonBody()
        val data = body["data"] as? Map<String, Any?> ?: return null
        if (data.isEmpty() || !data.keys.all { it in WRITES }) return null
        val me = call.account.id
        val done = LinkedHashMap<String, String>()
        for ((property, raw) in data) {
            val value = raw as? Map<String, Any?> ?: throw ServerState.Rejected(400, "Expected an object for $property")
            when (property) {
                ASK -> {
                    val text = (value["question_text"] as? String)?.trim().orEmpty()
                    if (text.isEmpty()) return fail(property, "Please enter a question")
                    val options = (value["options"] as? List<Map<String, Any?>>).orEmpty()
                        .mapNotNull { (it["option_text"] as? String)?.trim()?.takeIf { t -> t.isNotEmpty() } }
                    if (options.size < 2) return fail(property, "Please enter at least two options")
                    val question = Question(nextId++, me, text, options.mapIndexed { i, t -> i + 1 to t }, criteria(value))
                    questions.add(question)
                    done[property] = "Saved"
                    done["question_id"] = question.id.toString()
                }
                AUDIENCE -> {
                    val question = question(value["question_id"]?.toString())
                    if (question.owner != me) return fail(property, "Not your question")
                    question.criteria = criteria(value)
                    done[property] = "Saved"
                }
                ANSWER, INSIGHT_ANSWER -> {
                    val (questionId, optionId) = value["answer"].toString().split('.').map { it.toIntOrNull() }
                        .let { it.getOrNull(0) to it.getOrNull(1) }
                    val insight = INSIGHT_QUESTIONS.firstOrNull { it.id == questionId }
                    if (property == INSIGHT_ANSWER && insight != null) {
                        if (insight.options.indices.none { it + 1 == optionId }) return fail(property, "No such option")
                        insightAnswers.getOrPut(insight.id) { LinkedHashMap() }[me] = optionId!!
                        done[property] = "Saved"
                        continue
                    }
                    val question = question(questionId?.toString())
                    if (question.options.none { it.first == optionId }) return fail(property, "No such option")
                    question.answers[me] = optionId!!
                    done[property] = "Saved"
                }
                COMMENT -> {
                    val question = question(value["question_id"]?.toString())
                    val text = runCatching { String(Base64.getDecoder().decode(value["user_text"].toString().trim())) }
                        .getOrNull()?.trim().orEmpty()
                    if (text.isEmpty()) return fail(property, "Please enter a comment")
                    question.comments.add(Comment(nextId++, me, text, LocalDateTime.now().format(TIMESTAMP)))
                    done[property] = "Saved"
                }
                REMOVE_FROM_INBOX, FLAG_QUESTION -> {
                    questionOf(value).removedFrom.add(me)
                    done[property] = "Saved"
                }
                POST_STATUS -> {
                    val question = questionOf(value)
                    if (question.owner != me) return fail(property, "Not your question")
                    question.status = (value["status"] as? Number)?.toInt() ?: return fail(property, "No status")
                    done[property] = "Saved"
                }
                FLAG -> {
                    val id = (value["comment_id"] as? Number)?.toInt()
                    val comment = questions.flatMap { it.comments }.firstOrNull { it.id == id }
                        ?: return fail(property, "No such comment")
                    comment.flagged = true
                    done[property] = "Saved"
                }
            }
        }
        return call.ok(mapOf("ok" to done))
    }

    private fun fail(property: String, message: String) = 200 to StubCall.JSON.toJson(mapOf("fail" to mapOf(property to message)))

    /** The question an update names by its "question_id", a number or its text. */
    private fun questionOf(value: Map<String, Any?>): Question =
        question((value["question_id"] as? Number)?.toInt()?.toString() ?: value["question_id"]?.toString())

    private fun question(id: String?): Question =
        questions.firstOrNull { it.id.toString() == id } ?: throw ServerState.Rejected(404, "No such question: $id")

    @Suppress("UNCHECKED_CAST")
    private fun criteria(value: Map<String, Any?>): List<Pair<Int, Int>> =
        (value["criteria"] as? List<Map<String, Any?>>).orEmpty().mapNotNull {
            val criterion = (it["criterion_id"] as? Number)?.toInt() ?: return@mapNotNull null
            criterion to ((it["option_id"] as? Number)?.toInt() ?: 0)
        }

    private fun audience(question: Question): String =
        question.criteria.mapNotNull { (criterion, _) -> CRITERIA[criterion]?.second }.joinToString(", ")
            .ifEmpty { "Everyone" }

    private fun nickname(account: Int): Map<String, Any?> {
        val (animal, glyph) = ANIMALS[account % ANIMALS.size]
        // The app reads the icon as its icon-font glyph (one character) and looks the drawable up by it.
        return mapOf(
            "icon" to String(Character.toChars(glyph)), "name" to animal.replaceFirstChar { it.uppercase() } + " " + account,
            "color_category" to COLORS[account % COLORS.size]
        )
    }

    private fun community(question: Question, me: Int) = mapOf(
        "question_id" to question.id, "ad_id" to 0, "question_text" to question.text, "title" to question.text,
        "criteria_display_string" to audience(question), "ovia_question" to false,
        "answered" to (me in question.answers), "opened" to (me in question.answers || question.owner == me),
        "expires" to "", "nickname" to nickname(question.owner)
    )

    private fun details(question: Question, me: Int) = mapOf(
        "nickname" to nickname(question.owner), "question_text" to question.text, "ovia_question" to false,
        "title" to question.text, "question_id" to question.id, "question_owner" to (question.owner == me),
        "criteria" to question.criteria.groupBy({ it.first }, { it.second }).map { (criterion, options) ->
            mapOf("id" to criterion, "text" to CRITERIA[criterion]?.second, "options" to options.map { mapOf("id" to it) })
        },
        "comments" to question.comments.filter { !it.flagged }.map { comment(it, me) },
        "answers" to question.options.map { (option, _) ->
            val count = question.answers.values.count { it == option }
            mapOf(
                "option_id" to option, "count" to count,
                "percentage" to if (question.answers.isEmpty()) 0 else count * 100 / question.answers.size
            )
        },
        "ad_id" to 0, "user_answer" to (question.answers[me] ?: -1),
        "options" to question.options.map { (option, text) -> mapOf("option_id" to option, "text" to text) },
        "refresh_data" to true, "criteria_display_string" to audience(question)
    )

    private fun comment(comment: Comment, me: Int) = mapOf(
        "id" to comment.id, "ad_id" to 0, "nickname" to nickname(comment.author), "user_text" to comment.text,
        "current_user" to (comment.author == me), "ad_button_text" to null, "ad_url" to null,
        "timestamp" to comment.timestamp
    )

    private fun insight(question: Insight): Map<String, Any?> {
        val answers = insightAnswers[question.id].orEmpty().values
        return mapOf(
            "question_id" to question.id, "category_id" to question.categoryId, "question_text" to question.text,
            "category_text" to question.category,
            "options" to question.options.mapIndexed { index, (text, explanation) ->
                val count = answers.count { it == index + 1 }
                mapOf(
                    "option_text" to text, "explanation" to explanation, "answer_id" to "${question.id}.${index + 1}",
                    "stat" to if (answers.isEmpty()) 0 else count * 100 / answers.size
                )
            }
        )
    }

    private class Insight(val id: Int, val categoryId: Int, val category: String, val text: String, val options: List<Pair<String, String>>)

    private fun searched(question: Question, words: String): Map<String, Any?> {
        val at = question.text.indexOf(words, ignoreCase = true)
        return mapOf(
            "question_id" to question.id, "nickname" to nickname(question.owner), "title" to question.text,
            "question_text" to question.text, "opened" to true,
            "bold_text" to listOf(mapOf("position" to at, "length" to words.length))
        )
    }

    companion object {
        const val INBOX = "3510"
        const val POSTS = "3502"
        const val DETAILS = "3503"
        const val COMMENTS = "3509"
        const val SEARCH = "3514"
        const val CRITERIA_OPTIONS = "3508"
        const val ASK = "3500"
        const val AUDIENCE = "3501"
        const val ANSWER = "3504"
        const val INSIGHT_ANSWER = "1022"
        const val COMMENT = "3505"
        const val FLAG = "3513"
        const val REMOVE_FROM_INBOX = "3515"
        const val FLAG_QUESTION = "3512"
        const val POST_STATUS = "3507"
        const val POST_DELETED = 6
        const val INSIGHTS = "1021"

        private val READS = setOf(INBOX, POSTS, DETAILS, COMMENTS, SEARCH, CRITERIA_OPTIONS)
        private val WRITES = setOf(ASK, AUDIENCE, ANSWER, INSIGHT_ANSWER, COMMENT, FLAG, REMOVE_FROM_INBOX, FLAG_QUESTION, POST_STATUS)
        private val TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** criterion id -> (category name, option text) */
        private val CRITERIA = linkedMapOf(
            11 to ("Trimester" to "First trimester"), 12 to ("Trimester" to "Second trimester"),
            13 to ("Trimester" to "Third trimester"), 21 to ("Pregnancy" to "First pregnancy"),
            22 to ("Pregnancy" to "Has children")
        )
        /** The "my questions" catalogue: the questions the app asks every member about herself. */
        private val INSIGHT_QUESTIONS = listOf(
            Insight(9001, 1, "Sleep", "How many hours do you sleep a night?", listOf(
                "Under 6" to "Short nights are common in the third trimester.",
                "6 to 8" to "Most members sleep this long.",
                "Over 8" to "Extra rest is often needed in the first trimester.",
            )),
            Insight(9002, 1, "Sleep", "Do you nap during the day?", listOf(
                "Yes" to "A short nap can make up for broken nights.",
                "No" to "Many members rest without sleeping.",
            )),
            Insight(9003, 2, "Nutrition", "Do you take a prenatal vitamin?", listOf(
                "Yes" to "Folic acid matters most early in pregnancy.",
                "No" to "Ask your provider which vitamin suits you.",
            )),
        )
        /** Nickname animals with their icon-font code points. */
        private val ANIMALS = listOf(
            "jackalope" to 0xE600, "pegasus" to 0xE601, "griffin" to 0xE603, "unicorn" to 0xE604,
            "walrus" to 0xE60A, "otter" to 0xE624, "panda" to 0xE62B, "koala" to 0xE628,
        )
        private val COLORS = listOf("green", "peach", "blueberry", "blue", "peacock", "plum", "teal")
    }
}
