/*
 * Stand-in server (stubs/server), part "health": the searches of the health screens, made from the
 * server's own catalogs (the same for every account):
 *   GET latest_value/1126?state=XX  -> HospitalSearchResponse {"1126": [{id, name}]}: the hospitals
 *                                      of that state (the doctor / hospital form's hospital search)
 *   GET latest_value/1127?search=t  -> EmployerSearchResponse {"1127": [{id, name}]}: the employers
 *                                      whose name contains the text, case-insensitively (the health
 *                                      plan's employer search)
 *   GET latest_value/1197           -> PersonalDetails {"1197": {first_name, last_name, ..., email}}:
 *                                      what the health plan saved under 1197, the email the
 *                                      account's own until one is saved (the health plan's landing
 *                                      page and forms read it)
 *   GET latest_value/1201?v3format=1 -> [UserEligibilityDataResponse {property, data: {first_name,
 *                                      last_name, email}}]: the sponsor's record of the member (the
 *                                      wallet's identity check), what was saved under 1201 as one
 *                                      object (data null when nothing was saved)
 * It is a RouteFile (see RouteFile.kt): latestValue() makes 1126, 1127 and 1197. What the forms save
 * (217, 225, 226 for the doctor and hospital; 227, 310, 513, 527 for the plan) is kept by the core
 * server like every other property.
 * The health assessment, one attempt per account kept while the server runs, its questions from
 * the server's catalog:
 *   GET latest_value/3900?retake=0|1 -> HealthAssessmentResponse {"3900": question}: the attempt's
 *                                       next question ({question_id, question_text, question_type
 *                                       1 one answer / 2 several, options: [{option_id, option_text,
 *                                       option_exclusive}], completed: percent}); retake=1 starts
 *                                       again; {"completed": 100} once every question is answered
 *   POST update {"data": {"3901": {answer: "q.o,q.o" or "q.999999" (skipped), retake, ...}}}
 *                                    -> HealthAssessmentQuestionResponse {"3901": next question};
 *                                       saves the answer under 3901 (keyed by question id) and the
 *                                       percent done under 3900 (which routes/NativehealthRoutes.kt
 *                                       reads); 400 for an answer to another question than the one
 *                                       asked or an option the question does not have
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class HealthRoutes : RouteFile {
    override val properties = setOf(HOSPITALS, EMPLOYERS, PERSONAL_DETAILS)

    /** Account id -> how many questions of the current attempt are answered or skipped. */
    private val assessmentProgress = HashMap<Int, Int>()

    override fun route(call: StubCall): Pair<Int, String>? {
        val s = call.segments
        if (call.method == "GET" && s == listOf("latest_value", ELIGIBILITY) && call.query["v3format"] == "1") {
            // Saved as one object: its fields are the property's sub-keys.
            val record = call.state.entries(call.account, ELIGIBILITY).takeIf { it.isNotEmpty() }?.toMap()
            return call.ok(listOf(mapOf("property" to ELIGIBILITY.toInt(), "data" to record)))
        }
        if (call.method == "GET" && s == listOf("latest_value", ASSESSMENT) && call.query["state"] != "1") {
            if (call.query["retake"] == "1") assessmentProgress[call.account.id] = 0
            return call.ok(mapOf(ASSESSMENT to question(assessmentProgress[call.account.id] ?: 0)))
        }
        if (call.method != "POST" || s != listOf("update")) return null
        @Suppress("UNCHECKED_CAST")
        val sent = (call.jsonBody()["data"] as? Map<String, Any?>)?.takeIf { it.keys == setOf(ANSWER) }
            ?.get(ANSWER) as? Map<String, Any?> ?: return null
        val account = call.account
        val index = assessmentProgress[account.id] ?: 0
        val asked = QUESTIONS.getOrNull(index) ?: return 400 to "{}"
        val answers = sent["answer"]?.toString().orEmpty().split(',').map { it.trim() }
        val valid = answers.isNotEmpty() && answers.all { answer ->
            val (questionId, optionId) = answer.split('.').let { it[0] to it.getOrNull(1) }
            questionId == asked.id.toString() &&
                (optionId == SKIPPED || asked.options.any { it.first.toString() == optionId })
        } && (asked.type == MULTI_ANSWER || answers.size == 1)
        if (!valid) return 400 to "{}"
        call.state.save(account, ANSWER, mapOf(asked.id.toString() to answers.joinToString(",")))
        assessmentProgress[account.id] = index + 1
        call.state.save(account, ASSESSMENT, percentDone(index + 1))
        return call.ok(mapOf(ANSWER to question(index + 1)))
    }

    /** The question at [index] of the catalog, or the finished attempt's answer. */
    private fun question(index: Int): Map<String, Any?> {
        val q = QUESTIONS.getOrNull(index) ?: return mapOf("completed" to 100)
        return mapOf(
            "question_id" to q.id, "question_text" to q.text, "question_type" to q.type,
            "options" to q.options.map { (id, text) ->
                mapOf("option_id" to id, "option_text" to text, "option_exclusive" to if (id in q.exclusive) 1 else 0)
            },
            "completed" to percentDone(index),
        )
    }

    private fun percentDone(answered: Int) = answered * 100 / QUESTIONS.size

    private class Question(val id: Int, val text: String, val type: Int, val options: List<Pair<Int, String>>, val exclusive: Set<Int> = emptySet())

    override fun latestValue(call: StubCall, id: String): Any? = when (id) {
        HOSPITALS -> {
            val state = call.query["state"].orEmpty()
            HOSPITAL_CATALOG.filter { it.state.equals(state, ignoreCase = true) }
                .map { mapOf("id" to it.id, "name" to it.name) }
        }
        EMPLOYERS -> {
            val text = call.query["search"].orEmpty().trim()
            EMPLOYER_CATALOG.filter { (_, name) -> text.isNotEmpty() && name.contains(text, ignoreCase = true) }
                .map { (employerId, name) -> mapOf("id" to employerId, "name" to name) }
        }
        PERSONAL_DETAILS -> mapOf("email" to call.account.email) + call.state.entries(call.account, PERSONAL_DETAILS)
        else -> null
    }

    private class Hospital(val id: Int, val name: String, val state: String)

    companion object {
        const val HOSPITALS = "1126"
        const val EMPLOYERS = "1127"
        const val PERSONAL_DETAILS = "1197"
        const val ASSESSMENT = "3900"
        const val ELIGIBILITY = "1201"
        const val ANSWER = "3901"
        private const val SKIPPED = "999999"
        private const val SINGLE_ANSWER = 1
        private const val MULTI_ANSWER = 2

        private val QUESTIONS = listOf(
            Question(21, "How would you rate your overall health?", SINGLE_ANSWER,
                listOf(1 to "Excellent", 2 to "Good", 3 to "Fair", 4 to "Poor")),
            Question(22, "Which of these have you been told you have?", MULTI_ANSWER,
                listOf(1 to "High blood pressure", 2 to "Diabetes", 3 to "Asthma", 4 to "None of these"), exclusive = setOf(4)),
            Question(23, "Do you smoke?", SINGLE_ANSWER, listOf(1 to "Yes", 2 to "No")),
        )

        private val HOSPITAL_CATALOG = listOf(
            Hospital(101, "Harbor General Hospital", "MA"),
            Hospital(102, "Riverside Women's Center", "MA"),
            Hospital(103, "North Shore Medical Center", "MA"),
            Hospital(201, "Bay State Birthing Center", "RI"),
            Hospital(301, "Lakeview Regional Hospital", "NY"),
            Hospital(302, "Hudson Valley Medical", "NY"),
            Hospital(401, "Golden Gate Family Hospital", "CA"),
        )

        private val EMPLOYER_CATALOG = listOf(
            11 to "Acme Corporation",
            12 to "Acme Logistics",
            13 to "Bright Horizons Bank",
            14 to "Northwind Traders",
            15 to "Contoso Health",
            16 to "Fabrikam Foods",
        )
    }
}
