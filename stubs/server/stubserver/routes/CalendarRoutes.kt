/*
 * Stand-in server (stubs/server), part "calendar": the kick counter's sessions, read from what the
 * app saved. KickCounterRepository saves a session as POST update {"data": {"551": {start:
 * {kicks: seconds}}}} and drops it with POST delete {"data": {"551": {start: 1}}}; the core server
 * keeps both in ServerState (property 551, one entry a start time). This file answers
 *   GET data/551/{from}/{to} -> KickCounterResponse {"551": [CounterModel]}: one {type, subtype
 *                               (kicks), value (seconds), datetime (start)} a session that started
 *                               between the two days, oldest first.
 * The contraction timer's entries (property 505, saved as {start: {"1": intensity, "2": duration,
 * "3": interval}}) come back the same way from GET data/505/{from}/{to}: one CounterModel a field,
 * with the field as subtype.
 * The calendar's day summary (CalendarRepository.fetchSummarySectionData) asks
 *   GET data/1148,506,501,502,529/{day}/{day} -> CalendarSummaryResponse of the day's month {"1148": {data_sections: {},
 *                               notes_sections: [the notes, milestones and appointments sections]},
 *                               "506": [Data] (the entries' images, from 1142), "501"/"502"/"529":
 *                               [TrackData]}: the notes and milestones AddEntryFragment saved
 *                               ({"501": {stamp: {tag: text}}}), one {type, subtype (tag), value,
 *                               datetime} a tag, and the appointments saved that day.
 * The notes sections are the server's own content (their titles and icons).
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.ServerState
import stubserver.StubCall
import java.time.LocalDate

class CalendarRoutes : RouteFile {
    override fun route(call: StubCall): Pair<Int, String>? {
        val segments = call.segments
        if (call.method == "GET" && call.first == "data" && segments.size == 4 && segments[1].split(',').first() == SECTIONS) {
            // The calendar asks for one day but picks each tapped day of the shown month out of this
            // one answer (it reloads only when the month changes), so the server answers the whole
            // month that holds the day, with the six days either side that the month view shows.
            val day = LocalDate.parse(segments[2].take(10))
            return call.ok(summary(call, day.withDayOfMonth(1).minusDays(6), day.withDayOfMonth(day.lengthOfMonth()).plusDays(6)))
        }
        if (call.method != "GET" || call.first != "data" || segments.size != 4 || segments[1] !in setOf(KICKS, CONTRACTIONS)) return null
        val property = segments[1]
        val from = LocalDate.parse(segments[2].take(10))
        val to = LocalDate.parse(segments[3].take(10))
        val sessions = call.state.entries(call.account, property)
            .filter { (key, _) -> ServerState.dateOf(key)?.let { !it.isBefore(from) && !it.isAfter(to) } ?: false }
            .sortedBy { it.first }
            .flatMap { (start, value) ->
                (value as? Map<*, *>).orEmpty().map { (kicks, seconds) ->
                    mapOf(
                        "type" to property,
                        "subtype" to kicks.toString().toInt(),
                        "value" to seconds.toString().toDouble().toInt(),
                        "datetime" to start
                    )
                }
            }
        return call.ok(mapOf(property to sessions))
    }

    /** The day summary: the sections, and each saved note, milestone and appointment of the days. */
    private fun summary(call: StubCall, from: LocalDate, to: LocalDate): Map<String, Any?> {
        fun inRange(key: String) = ServerState.dateOf(key)?.let { !it.isBefore(from) && !it.isAfter(to) } ?: false
        fun tracked(property: String) = call.state.entries(call.account, property)
            .filter { inRange(it.first) }
            .flatMap { (stamp, value) ->
                if (value is Map<*, *>) value.map { (tag, text) ->
                    mapOf("type" to property.toInt(), "subtype" to tag.toString().toIntOrNull(), "value" to text, "datetime" to stamp)
                } else listOf(mapOf("type" to property.toInt(), "subtype" to 0, "value" to value, "datetime" to stamp))
            }
        val images = call.state.entries(call.account, IMAGES)
            .filter { inRange(it.first) }
            .flatMap { (stamp, value) ->
                (value as? Map<*, *>).orEmpty().map { (type, url) ->
                    mapOf("subtype" to type.toString().toIntOrNull(), "value" to url, "datetime" to stamp)
                }
            }
        val sections = listOf(
            Triple(NOTES, "Notes", "notes"),
            Triple(MILESTONES, "Milestones", "pregnancy"),
            Triple(APPOINTMENTS, "Appointments", "medical"),
        ).map { (id, title, color) ->
            mapOf("section_id" to id.toInt(), "section_icon" to "\u270E", "section_color_category" to color, "section_title" to title)
        }
        return mapOf(
            SECTIONS to mapOf("data_sections" to emptyMap<String, Any?>(), "notes_sections" to sections),
            "506" to images,
            NOTES to tracked(NOTES),
            MILESTONES to tracked(MILESTONES),
            APPOINTMENTS to tracked(APPOINTMENTS),
        )
    }

    companion object {
        const val SECTIONS = "1148"
        const val NOTES = "501"
        const val MILESTONES = "502"
        const val APPOINTMENTS = "529"
        const val IMAGES = "1142"
        const val KICKS = "551"
        const val CONTRACTIONS = "505"
    }
}
