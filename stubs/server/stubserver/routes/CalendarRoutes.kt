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
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.ServerState
import stubserver.StubCall
import java.time.LocalDate

class CalendarRoutes : RouteFile {
    override fun route(call: StubCall): Pair<Int, String>? {
        val segments = call.segments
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

    companion object {
        const val KICKS = "551"
        const val CONTRACTIONS = "505"
    }
}
