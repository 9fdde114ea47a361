/*
 * Stand-in server (stubs/server): the profile's health conditions. GET latest_value/1137 lists the
 * special conditions a user can have ({"specialConditions": [{id, name, isChecked}]}), each
 * checked as the account's last save of property 148 ({conditionId: 0 or 1}) left it.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class ProfileRoutes : RouteFile {

    override fun route(call: StubCall): Pair<Int, String>? {
        if (call.method != "GET" || call.segments != listOf("latest_value", "1137")) return null
        val saved = call.state.entries(call.account, "148").lastOrNull()?.second as? Map<*, *>
        return call.ok(mapOf("specialConditions" to CONDITIONS.map { (id, name) ->
            mapOf("id" to id, "name" to name, "isChecked" to ((saved?.get(id.toString()) as? Number)?.toInt() == 1))
        }))
    }

    private companion object {
        val CONDITIONS = listOf(
            1 to "Gestational diabetes",
            2 to "High blood pressure",
            3 to "Preeclampsia",
            4 to "Thyroid condition",
            5 to "Anemia",
        )
    }
}
