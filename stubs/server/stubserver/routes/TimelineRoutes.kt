/*
 * Stand-in server (stubs/server), part "timeline": the timeline's routes, worked out from the
 * account's saved state in ServerState and the models the app reads (TimelineModel, and Data for
 * TimelineResponseMapper's header items):
 *   GET timeline[/{date}][?filter=ids]  -> [TimelineModel]: one card a saved dated entry (up to the
 *                                         date, of the filter's properties), newest first; type =
 *                                         the property, datetime/timestamp = the entry's key's
 *                                         date-time (a log page point's key goes on "#section#..."),
 *                                         value = the entry's value, text (the card's body) = its
 *                                         text, a map's values joined (a note's {tag: text});
 *                                         and the week's content cards (week-cards.json, each with
 *                                         {week} and {server}, the server's URL, filled in) dated the
 *                                         first day of the date's week
 *   GET latest_value/1063?v3format=1    -> [{property, data: [Data]}]: the header of the user's
 *                                         week, items of type 2 with TimelineHeader's subtypes:
 *                                         1030 week, 2009 day, 2008 trimester, 1060 due date, 2059
 *                                         and 2062 the baby's hand and foot (for the size dialog); or
 *                                         161 alone while the account has no due date and no data;
 *                                         and 2013 a filter for each kind of card the account has
 * The week counts from the due date the app saved (property 1060, "yyyy-MM-dd"): a pregnancy
 * starts 280 days before it.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.ServerState
import stubserver.StubCall
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class TimelineRoutes : RouteFile {
    override val properties: Set<String> = setOf(HEADER)

    override fun route(call: StubCall): Pair<Int, String>? {
        if (call.method != "GET" || call.first != "timeline" || call.segments.size > 2) return null
        return call.ok(cards(call.state, call.account, call.segments.getOrNull(1), call.query["filter"]))
    }

    override fun latestValue(call: StubCall, id: String): Any? = header(call.state, call.account, LocalDate.now())

    private fun cards(state: ServerState, account: ServerState.Account, date: String?, filter: String?): List<Map<String, Any?>> {
        val until = date?.let { LocalDate.parse(it.take(10)) }
        val wanted = filter?.split(',')?.filter { it.isNotEmpty() }?.toSet()
        val saved = synchronized(state) { account.properties.keys.map { it to state.entries(account, it) } }
        var id = 0
        return saved
            .filter { (property, _) -> wanted.isNullOrEmpty() || property in wanted }
            .flatMap { (property, entries) ->
                entries.mapNotNull { (key, value) ->
                    val day = ServerState.dateOf(key) ?: return@mapNotNull null
                    if (until != null && day.isAfter(until)) return@mapNotNull null
                    val datetime = key.substringBefore('#')
                    val timestamp = if (datetime.length > 10) datetime else "$datetime 00:00:00"
                    mapOf(
                        "id" to ++id, "metatype" to 0, "type" to (property.toIntOrNull() ?: 0), "subtype" to 0,
                        "datetime" to datetime, "timestamp" to timestamp, "value" to value,
                        "text" to ((value as? Map<*, *>)?.values?.joinToString(", ") ?: value?.toString())
                    )
                }
            }
            .plus(weekCards(state, account, until ?: LocalDate.now()).filter { wanted.isNullOrEmpty() || it["type"].toString() in wanted })
            .sortedByDescending { it["timestamp"] as String }
    }

    /** The content cards of the week that [date] falls in (none before the pregnancy or without a due date). */
    private fun weekCards(state: ServerState, account: ServerState.Account, date: LocalDate): List<Map<String, Any?>> {
        val due = state.entries(account, DUE_DATE).lastOrNull()?.second?.toString()
            ?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() } ?: return emptyList()
        val start = due.minusDays(PREGNANCY_DAYS)
        val days = ChronoUnit.DAYS.between(start, date)
        if (days < 0 || days > PREGNANCY_DAYS + 14) return emptyList()
        val week = days / 7
        val stamp = "${start.plusWeeks(week)} 00:00:00"
        return WEEK_CARDS.mapIndexed { index, card ->
            card.mapValues { (_, value) -> (value as? String)?.replace("{week}", "$week")?.replace("{server}", state.url) ?: (value as? Double)?.toInt() } +
                mapOf("id" to 1_000_000 + week * 100 + index, "metatype" to 0, "subtype" to 0,
                    "datetime" to stamp.take(10), "timestamp" to stamp)
        }
    }

    private fun header(state: ServerState, account: ServerState.Account, today: LocalDate): List<Map<String, Any?>> {
        val due = state.entries(account, DUE_DATE).lastOrNull()?.second?.toString()
            ?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
        val items = ArrayList<Pair<Int, Any?>>()
        if (due != null) {
            val days = ChronoUnit.DAYS.between(due.minusDays(PREGNANCY_DAYS), today).coerceIn(0, PREGNANCY_DAYS + 14)
            val week = (days / 7).toInt()
            items += 1030 to week
            items += 2009 to (days % 7).toInt()
            items += 2008 to when {
                week < 14 -> 1
                week < 28 -> 2
                else -> 3
            }
            items += 1060 to due.toString()
            items += 2059 to "Baby's hand at week $week"
            items += 2062 to "Baby's foot at week $week"
        } else if (synchronized(state) { account.properties.isEmpty() }) {
            items += 161 to null
        }
        val stamp = "$today 00:00:00"
        val header = items.mapIndexed { index, (subtype, value) ->
            mapOf("id" to index + 1, "type" to HEADER_TYPE, "subtype" to subtype, "value" to value,
                "datetime" to stamp, "timestamp" to stamp)
        }
        // The timeline's filters: one a kind of card the account has (value = the property to
        // ask timeline?filter= for, text = its name).
        val kinds = synchronized(state) {
            account.properties.filter { (property, entries) ->
                property != DUE_DATE && entries.keys.any { ServerState.dateOf(it) != null }
            }.keys.toList()
        }
        return header + kinds.mapIndexed { index, property ->
            mapOf("id" to header.size + index + 1, "type" to HEADER_TYPE, "subtype" to FILTER, "value" to property,
                "text" to (CARD_NAMES[property] ?: property), "datetime" to stamp, "timestamp" to stamp)
        }
    }

    companion object {
        const val HEADER = "1063"
        const val DUE_DATE = "1060"
        private const val HEADER_TYPE = 2
        private const val FILTER = 2013
        /** The names of the logged entries' kinds (the older Timeline model's types). */
        private val CARD_NAMES = mapOf("19" to "Weight", "68" to "Blood pressure", "96" to "Activity",
            "66" to "Nutrition", "17" to "Mood", "67" to "Sleep", "18" to "Symptoms", "510" to "Medications",
            "505" to "Contractions", "501" to "Notes", "502" to "Milestones")
        private const val PREGNANCY_DAYS = 280L
        /** The cards every week shows (stubserver/week-cards.json): type, title, text, url, image, video. */
        @Suppress("UNCHECKED_CAST")
        private val WEEK_CARDS: List<Map<String, Any?>> by lazy {
            val json = TimelineRoutes::class.java.classLoader.getResource("stubserver/week-cards.json")!!.readText()
            StubCall.JSON.fromJson(json) as List<Map<String, Any?>>
        }
    }
}
