/*
 * Stand-in server (stubs/server), part "names": the baby names service that RalriMexRestService
 * calls (paths of this build; the first commit does not name them). Votes are kept per signed-in
 * account (the {userId} segment is the app's own names id and is not needed here):
 *   GET  baby_names/{userId}/stack?gender=&letters=&count= -> [BabyNameModel]: names of the catalog
 *        below not voted on yet, of that gender (FEMALE, MALE or NEUTRAL, case ignored) and
 *        starting with one of the letters ("A,B" or "AB"), at most count of them
 *   POST baby_names/{userId}/swipes [{name_id, vote}] -> records each vote (like, love, dislike)
 *   PUT  baby_names/{userId}/names/{nameId} {vote}     -> changes the vote on one name
 *   GET  baby_names/{userId}/list                      -> {likes: [..], loves: [..]}
 *   POST baby_names/{userId}/reset                     -> forgets every vote; answers the empty list
 * State lives as long as the server.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.ServerState
import stubserver.StubCall

class NamesRoutes : RouteFile {

    /** Account id -> (name id -> vote). */
    private val votes = HashMap<Int, LinkedHashMap<Int, String>>()

    override fun route(call: StubCall): Pair<Int, String>? {
        if (call.first != "baby_names") return null
        return synchronized(this) { answer(call) }
    }

    private fun answer(call: StubCall): Pair<Int, String>? {
        // baby_names/{userId}/<action>...; an empty userId leaves no segment at all.
        val rest = call.segments.drop(1)
        val action = if (rest.firstOrNull() in ACTIONS) rest else rest.drop(1)
        if (action.isEmpty()) return null
        val mine = votes.getOrPut(call.account.id) { LinkedHashMap() }
        return when {
            call.method == "GET" && action == listOf("stack") -> call.ok(stack(call, mine))
            call.method == "POST" && action == listOf("swipes") -> {
                val swipes = StubCall.JSON.fromJson(call.body.ifBlank { "[]" }) as? List<*>
                    ?: throw ServerState.Rejected(400, "Expected a list of swipes")
                swipes.forEach { swipe ->
                    val map = swipe as? Map<*, *> ?: return@forEach
                    val id = (map["name_id"] as? Number)?.toInt() ?: return@forEach
                    (map["vote"] as? String)?.let { mine[id] = it }
                }
                call.ok(mapOf("ok" to true))
            }
            call.method == "PUT" && action.size == 2 && action[0] == "names" -> {
                val id = action[1].toIntOrNull() ?: throw ServerState.Rejected(400, "Bad name id")
                val vote = call.jsonBody()["vote"] as? String ?: throw ServerState.Rejected(400, "No vote")
                mine[id] = vote
                call.ok(mapOf("ok" to true))
            }
            call.method == "GET" && action == listOf("list") -> call.ok(list(mine))
            call.method == "POST" && action == listOf("reset") -> {
                mine.clear()
                call.ok(list(mine))
            }
            else -> null
        }
    }

    private fun stack(call: StubCall, mine: Map<Int, String>): List<Map<String, Any?>> {
        val gender = call.query["gender"]?.takeIf { it.isNotBlank() }
        val letters = call.query["letters"].orEmpty().filter { it.isLetter() }.uppercase().toSet()
        val count = call.query["count"]?.toIntOrNull() ?: 20
        return CATALOG
            .filter { it.id !in mine }
            .filter { gender == null || it.gender.equals(gender, true) }
            .filter { letters.isEmpty() || it.name.first().uppercaseChar() in letters }
            .take(count)
            .map { it.json() }
    }

    private fun list(mine: Map<Int, String>): Map<String, Any?> {
        fun voted(vote: String) = CATALOG.filter { mine[it.id] == vote }.map { it.json() }
        return mapOf("likes" to voted("like"), "loves" to voted("love"))
    }

    private class Name(
        val id: Int,
        val name: String,
        val gender: String,
        val origin: String,
        val meaning: String,
        val popularity: Float,
        val ranks: List<Int>,
    ) {
        fun json(): Map<String, Any?> = mapOf(
            "id" to id, "name" to name, "gender" to gender, "origins" to listOf(origin),
            "meaning" to meaning, "alternate_origins" to emptyList<String>(), "popularity" to popularity,
            "ranks" to ranks.mapIndexed { i, rank ->
                mapOf("id" to i + 1, "description" to if (i == 0 && gender != "MALE") "female" else "male", "value" to rank.toFloat())
            },
        )
    }

    companion object {
        private val ACTIONS = setOf("stack", "swipes", "names", "list", "reset")

        private val CATALOG = listOf(
            Name(1, "Amelia", "FEMALE", "Germanic", "work", 4.5f, listOf(4)),
            Name(2, "Benjamin", "MALE", "Hebrew", "son of the right hand", 4.2f, listOf(10)),
            Name(3, "Charlie", "NEUTRAL", "English", "free man", 3.8f, listOf(150, 180)),
            Name(4, "Daisy", "FEMALE", "English", "day's eye", 2.9f, listOf(140)),
            Name(5, "Elijah", "MALE", "Hebrew", "my God is Yahweh", 4.6f, listOf(3)),
            Name(6, "Finley", "NEUTRAL", "Irish", "fair-haired hero", 3.1f, listOf(210, 190)),
            Name(7, "Grace", "FEMALE", "Latin", "grace", 3.7f, listOf(40)),
            Name(8, "Henry", "MALE", "Germanic", "ruler of the home", 4.3f, listOf(8)),
            Name(9, "Iris", "FEMALE", "Greek", "rainbow", 3.0f, listOf(110)),
            Name(10, "Jack", "MALE", "English", "God is gracious", 4.0f, listOf(20)),
            Name(11, "Morgan", "NEUTRAL", "Welsh", "sea-born", 2.7f, listOf(400, 350)),
            Name(12, "Nora", "FEMALE", "Irish", "honour", 3.9f, listOf(30)),
        )
    }
}
