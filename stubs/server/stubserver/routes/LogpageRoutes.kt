/*
 * Stand-in server (stubs/server), part "logpage": the daily log page's routes, worked out from the
 * account's saved state in ServerState. Shapes are the app's own models:
 *   GET  latest_value/243                 -> LogPageOrderedSectionResponse {"243": [{id, title, icon,
 *                                            enabled, id_constant, color_category}]}: the order the
 *                                            user saved (POST update
 *                                            {"data": {"243": [..]}}), else the catalog below, all on
 *   GET  data/244/{from}/{to}?v3format=1  -> [LogPageStructureResponse] [{"244": [SectionModel]}]:
 *                                            the catalog's sections in the user's order, is_enabled
 *                                            as saved in 243
 *   GET  latest_value/1143?pid={pid}      -> LogDataSearchResponse {"1143": {pid: [{data_pid2, name,
 *                                            data_value}]}}: the options a searchable block offers
 *   GET  data/1144/{from}/{to}            -> LogPageDataResponse {"1144": [DataPoint]}: the data
 *                                            points saved with a datetime between the two days;
 *                                            a point of a block that is not timed with its day alone,
 *                                            one picked by search with its option's name
 *   POST update / delete {"data": {"1144": [data points]}} (LogPageDataUpdate): a point is saved
 *                                            under its day, section, block and pids; a delete drops
 *                                            the saved point with the same day, section, block and pids
 * It is a RouteFile (see RouteFile.kt): route() serves data/244, data/1144 and the 1144 updates and
 * deletes, latestValue() makes 243.
 * The catalog is the server's own content (the sections a log page can show); each section's
 * blocks use the block types SectionMapper reads (2 label, 5 buttons, 4 summary, 6 input row); the
 * weight, notes, sleep and custom medications sections are laid out by the app itself.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.ServerState
import stubserver.StubCall
import java.time.LocalDate

class LogpageRoutes : RouteFile {
    override val properties = setOf(ORDER, SEARCH)

    override fun latestValue(call: StubCall, id: String): Any? = when (id) {
        ORDER -> order(call.state, call.account)
        SEARCH -> search(call.query["pid"]?.toIntOrNull())
        else -> null
    }

    /**
     * The options a searchable block of the log page offers (SearchLogDataFragment), as
     * LogDataSearchResponseAdapter reads them: {pid: [{data_pid2, name, data_value}]} (the app
     * caches them under that pid); none for a
     * pid the catalog has no list for.
     */
    fun search(pid: Int?): Map<String, Any?> {
        val options = SEARCHABLE[pid].orEmpty().mapIndexed { index, name ->
            mapOf("data_pid2" to index + 1, "name" to name, "data_value" to 1)
        }
        return mapOf(pid.toString() to options)
    }

    override fun route(call: StubCall): Pair<Int, String>? {
        val segments = call.segments
        return when {
            call.method == "GET" && call.first == "data" && segments.size == 4 && segments[1] == STRUCTURE ->
                call.ok(listOf(mapOf(STRUCTURE to structure(call.state, call.account))))
            call.method == "GET" && call.first == "data" && segments.size == 4 && segments[1] == DATA ->
                call.ok(mapOf(DATA to dataPoints(call.state, call.account, segments[2], segments[3])))
            call.method == "POST" && segments.size == 1 && call.first in setOf("update", "delete") -> {
                val points = points(call.jsonBody()) ?: return null
                if (call.first == "update") save(call.state, call.account, points) else delete(call.state, call.account, points)
                call.ok(mapOf("ok" to mapOf(DATA to if (call.first == "update") "Saved" else "Deleted")))
            }
            else -> null
        }
    }

    /** The user's section order: the last list saved under 243, else every catalog section, enabled. */
    fun order(state: ServerState, account: ServerState.Account): List<Map<String, Any?>> {
        @Suppress("UNCHECKED_CAST")
        val saved = state.entries(account, ORDER).lastOrNull()?.second as? List<Map<String, Any?>>
        if (saved != null) return saved
        return CATALOG.map {
            mapOf("id" to it.id, "title" to it.title, "icon" to it.icon, "enabled" to true,
                "id_constant" to it.constant, "color_category" to it.color)
        }
    }

    /** The catalog's sections in the user's order; sections the order leaves out come last, enabled. */
    fun structure(state: ServerState, account: ServerState.Account): List<Map<String, Any?>> {
        val order = order(state, account)
        val position = order.mapIndexed { index, s -> (s["id"] as? Number)?.toInt() to index }.toMap()
        val enabled = order.associate { (it["id"] as? Number)?.toInt() to (it["enabled"] as? Boolean ?: true) }
        return CATALOG.sortedBy { position[it.id] ?: Int.MAX_VALUE }
            .map { it.toJson(enabled[it.id] ?: true) }
    }

    fun dataPoints(state: ServerState, account: ServerState.Account, from: String, to: String): List<Any?> {
        val start = LocalDate.parse(from.take(10))
        val end = LocalDate.parse(to.take(10))
        return state.entries(account, DATA)
            .filter { (key, _) -> ServerState.dateOf(key)?.let { !it.isBefore(start) && !it.isAfter(end) } ?: false }
            .map { (_, point) -> named(dayOnlyUnlessTimed(point)) }
    }

    /**
     * A point picked from a searchable list comes back with the option's name as its value and the
     * saved value as its alternative value (the app labels it by the one, counts by the other).
     */
    private fun named(point: Any?): Any? {
        val map = point as? Map<*, *> ?: return point
        val name = SEARCHABLE[(map["data_pid"] as? Number)?.toInt()]?.getOrNull(((map["data_pid2"] as? Number)?.toInt() ?: 0) - 1)
        return if (name == null) map else map + mapOf("data_value" to name, "alternative_value" to map["data_value"])
    }

    /**
     * A point of a block that is not timed comes back with its day alone ("yyyy-MM-dd"); only a
     * timed block's points keep their time of day (the app reads a full datetime as a timed entry).
     */
    private fun dayOnlyUnlessTimed(point: Any?): Any? {
        val map = point as? Map<*, *> ?: return point
        val block = (map["block_id"] as? Number)?.toInt()
        val timed = CATALOG.any { section -> section.blocks.any { (it["block_id"] as Int) == block && it["timed"] == true } }
        return if (timed) map else map + ("datetime" to map["datetime"]?.toString()?.take(10))
    }

    @Suppress("UNCHECKED_CAST")
    private fun points(body: Map<String, Any?>?): List<Map<String, Any?>>? =
        ((body?.get("data") as? Map<String, Any?>)?.get(DATA) as? List<*>)?.filterIsInstance<Map<String, Any?>>()

    /** A point's key: its datetime, then what tells it from the day's other points. */
    private fun key(point: Map<String, Any?>, day: Boolean = false): String {
        val datetime = point["datetime"]?.toString().orEmpty()
        fun id(name: String) = (point[name] as? Number)?.toInt() ?: 0
        return (if (day) datetime.take(10) else datetime) +
            "#${id("section_id")}#${id("block_id")}#${id("data_pid")}#${id("data_pid2")}"
    }

    private fun save(state: ServerState, account: ServerState.Account, points: List<Map<String, Any?>>) {
        for (point in points) {
            if (ServerState.dateOf(point["datetime"]?.toString().orEmpty()) == null) {
                throw ServerState.Rejected(400, "A data point needs a datetime")
            }
            // A point replaces the one saved for the same day, section, block and pids.
            delete(state, account, listOf(point))
            state.save(account, DATA, mapOf(key(point) to point))
        }
    }

    private fun delete(state: ServerState, account: ServerState.Account, points: List<Map<String, Any?>>) {
        val drop = points.map { key(it, day = true) }.toSet()
        val keys = state.entries(account, DATA).map { it.first }
            .filter { saved -> saved.take(10) + saved.substring(saved.indexOf('#')) in drop }
        if (keys.isNotEmpty()) state.delete(account, DATA, keys.associateWith { null })
    }

    /** A section of the catalog; its icon is an icon-font code ("ue901"), as the app reads it. */
    private class Section(
        val id: Int,
        val constant: String,
        val title: String,
        val icon: String,
        val color: String,
        val blocks: List<Map<String, Any?>>,
        /** The section's "what's this" note (title, text, links), shown from its info icon. */
        val modal: Map<String, Any?>? = null
    ) {
        fun toJson(enabled: Boolean): Map<String, Any?> = (if (modal != null) mapOf("modal" to modal) else emptyMap()) + mapOf(
            "section_id" to id,
            "section_id_constant" to constant,
            "section_title" to title,
            "section_icon" to icon,
            "section_color_category" to color,
            "is_enabled" to enabled,
            "blocks" to blocks
        )
    }

    /** A block without a data pid (a label, a summary) leaves the key out, as the app reads it. */
    private fun block(id: Int, type: Int, constant: String, dataPid: Int?, rows: List<Map<String, Any?>>) = mapOf(
        "block_id" to id,
        "block_type" to type,
        "block_type_constant" to constant,
        "conditional_display" to 0,
        "rows" to listOf(rows)
    ) + (if (dataPid != null) mapOf("data_pid" to dataPid) else emptyMap())

    private fun item(text: String, pid2: Int = 0, value: Any? = null, extra: Map<String, Any?> = emptyMap()) =
        mapOf("item_primary_text" to text, "data_pid2" to pid2, "data_value" to value, "add_to_summary" to 1) + extra

    private val CATALOG = listOf(
        Section(
            1, "LOG_SECTION_MOOD", "Mood", "ue901", "misc", listOf(
                block(11, 2, "LABEL_MINOR", null, listOf(item("How do you feel today?"))),
                block(12, 5, "BUTTONS", 101, listOf(item("Happy", 1, 1), item("Calm", 2, 1), item("Anxious", 3, 1), item("Sad", 4, 1))),
                block(13, 4, "SUMMARY", null, listOf(item("Mood")))
            )
        ),
        Section(
            2, "LOG_SECTION_SYMPTOMS", "Symptoms", "ue902", "medical", listOf(
                block(21, 5, "BUTTONS", 102, listOf(item("Nausea", 1, 1), item("Fatigue", 2, 1), item("Back pain", 3, 1), item("Cramps", 4, 1))),
                // a button of input type 4 takes how long the symptom lasted (hours and minutes)
                block(23, 5, "BUTTONS", 106, listOf(item("Headache", 1, 1, extra = mapOf("item_input_type" to 4)))),
                block(22, 4, "SUMMARY", null, listOf(item("Symptoms")))
            ),
            modal = mapOf(
                "title" to "About symptoms",
                "text" to "Call your provider about pain that does not ease with rest.",
                "links" to listOf(mapOf("text" to "Warning signs", "url" to "https://www.example.com/warning-signs"))
            )
        ),
        Section(
            3, "LOG_SECTION_WEIGHT", "Weight", "ue903", "misc", listOf(
                block(31, 6, "INPUT_ROW", 103, listOf(item("Weight", extra = mapOf(
                    "item_input_min_value" to 50, "item_input_max_value" to 500, "item_input_n_decimals" to 1, "item_input_type" to 2
                ))))
            )
        ),
        Section(
            5, "LOG_SECTION_MEDICATIONS", "Medications", "ue904", "medical", listOf(
                block(51, 3, "SEARCH", 105, listOf(item("Search medications"))),
                block(52, 4, "SUMMARY", null, listOf(item("Medications")))
            )
        ),
        Section(
            4, "LOG_SECTION_NOTES", "Notes", "ue905", "misc", listOf(
                block(41, 6, "INPUT_ROW", 104, listOf(item("Notes", extra = mapOf("item_input_type" to 1))))
            )
        ),
        Section(
            6, "LOG_SECTION_SLEEP", "Sleep", "ue906", "misc", listOf(
                // the app lays out the start, end and total rows itself; a period is saved under
                // pid 570 with the section's id as its block and the time it ended, so it is timed
                block(6, 6, "INPUT_ROW", 570, listOf(item("Sleep", extra = mapOf("item_input_type" to 4)))) + ("timed" to true)
            )
        ),
        Section(
            7, "LOG_SECTION_CUSTOM_MEDICATIONS", "Custom medications", "ue907", "medical", listOf(
                // a free text (item input type 1) the app saves under pid 100, up to 511 characters
                block(71, 6, "INPUT_ROW", 100, listOf(item("Custom medications", extra = mapOf("item_input_type" to 1)))) + ("max_chars" to 511)
            )
        )
    )

    /** The searchable lists of the catalog, by the block's data pid. */
    private val SEARCHABLE = mapOf(
        105 to listOf("Acetaminophen", "Iron supplement", "Prenatal vitamin", "Antacid")
    )

    companion object {
        const val SEARCH = "1143"
        const val ORDER = "243"
        const val STRUCTURE = "244"
        const val DATA = "1144"
    }
}
