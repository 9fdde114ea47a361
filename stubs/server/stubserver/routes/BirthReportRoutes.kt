/*
 * Stand-in server (stubs/server), the birth report (cyvalor.api.BirthReportApi):
 *   GET latest_value/252 -> BirthReportResponse {"252": BirthReport}: the report the account last
 *                           sent (update {"252": {..., "baby_list": [...]}}, kept by the core
 *                           server), or, before any, a report with no babies ({"baby_list": []},
 *                           baby_list being the one field a report always holds).
 * Sending (update) and taking back (delete) are the core server's.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class BirthReportRoutes : RouteFile {
    override val properties = setOf(BIRTH_REPORT)

    override fun latestValue(call: StubCall, id: String): Any? =
        call.state.entries(call.account, BIRTH_REPORT).toMap().ifEmpty { mapOf("baby_list" to emptyList<Any>()) }

    private companion object {
        const val BIRTH_REPORT = "252"
    }
}
