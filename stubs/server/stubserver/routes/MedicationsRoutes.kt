/*
 * Stand-in server (stubs/server), part "legacy-ui-trackers3": the medication lookup that the older
 * medications screens read (MedicationLookupLoader, MedicationLookupData's parsers):
 *   GET latest_value/1120,1046 -> {"1120": [{type, name, category}], "1046": [{type, value}]}: the
 *                            medication catalog below, each with its pregnancy category (A, B, C, D
 *                            or X), and the categories' labels
 * The tracked medications themselves (510, {timestamp: medication id}) are saved data that the core
 * server keeps (update/delete, data/510/{from}/{to}). It is a RouteFile (see RouteFile.kt);
 * the catalog is the server's own content, the same for every account.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class MedicationsRoutes : RouteFile {
    override val properties = setOf(MEDICATIONS, CATEGORIES)

    override fun latestValue(call: StubCall, id: String): Any? = when (id) {
        MEDICATIONS -> MEDICATION_CATALOG.map { (type, name, category) ->
            mapOf("type" to type, "name" to name, "category" to category)
        }
        CATEGORIES -> CATEGORY_LABELS.map { (category, label) -> mapOf("type" to category, "value" to label) }
        else -> null
    }

    private companion object {
        const val MEDICATIONS = "1120"
        const val CATEGORIES = "1046"

        val MEDICATION_CATALOG = listOf(
            Triple(1, "Acetaminophen", "B"),
            Triple(2, "Ibuprofen", "C"),
            Triple(3, "Isotretinoin", "X"),
            Triple(4, "Prenatal vitamins", "A"),
            Triple(5, "Warfarin", "D"),
        )

        val CATEGORY_LABELS = listOf(
            "A" to "No risk shown in controlled studies",
            "B" to "No evidence of risk in humans",
            "C" to "Risk cannot be ruled out",
            "D" to "Positive evidence of risk",
            "X" to "Not to be used in pregnancy",
        )
    }
}
