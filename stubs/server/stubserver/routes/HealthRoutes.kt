/*
 * Stand-in server (stubs/server), part "health": the searches of the health screens, made from the
 * server's own catalogs (the same for every account):
 *   GET latest_value/1126?state=XX  -> HospitalSearchResponse {"1126": [{id, name}]}: the hospitals
 *                                      of that state (the doctor / hospital form's hospital search)
 *   GET latest_value/1127?search=t  -> EmployerSearchResponse {"1127": [{id, name}]}: the employers
 *                                      whose name contains the text, case-insensitively (the health
 *                                      plan's employer search)
 * It is a RouteFile (see RouteFile.kt): latestValue() makes 1126 and 1127. What the forms save
 * (217, 225, 226 for the doctor and hospital; 227, 310, 513, 527 for the plan) is kept by the core
 * server like every other property.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class HealthRoutes : RouteFile {
    override val properties = setOf(HOSPITALS, EMPLOYERS)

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
        else -> null
    }

    private class Hospital(val id: Int, val name: String, val state: String)

    companion object {
        const val HOSPITALS = "1126"
        const val EMPLOYERS = "1127"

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
