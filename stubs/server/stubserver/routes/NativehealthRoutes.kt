/*
 * Stand-in server (stubs/server), part "nativehealth": the state of the member's health
 * assessment, which the Ovia+ tab (MyOviaPlusRepository) and the health deeplink screen
 * (AssessmentRepository) check before they load:
 *   GET latest_value/3900?state=1  -> HealthAssessmentStateResponse {"3900": {"completed": N}}: how
 *                                     many percent of the assessment are done (100 = completed);
 *                                     the last number the account saved under 3900, else 0
 * Other latest_value/3900 requests (the assessment's questions) are left to the other routes.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class NativehealthRoutes : RouteFile {
    override fun route(call: StubCall): Pair<Int, String>? {
        if (call.method != "GET" || call.segments != listOf("latest_value", ASSESSMENT) || call.query["state"] != "1") {
            return null
        }
        val saved = call.state.entries(call.account, ASSESSMENT).lastOrNull()?.second
        val completed = (saved as? Number)?.toInt() ?: saved?.toString()?.toIntOrNull() ?: 0
        return call.ok(mapOf(ASSESSMENT to mapOf("completed" to completed)))
    }

    companion object {
        const val ASSESSMENT = "3900"
    }
}
