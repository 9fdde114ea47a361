/*
 * Stand-in server (stubs/server), part "tools": the lookup tables the food and symptom lookups read
 * (LookupApi). Shapes are the app's own models:
 *   GET latest_value/1119 -> FoodLookupResponse {"1119": [{type, name, category, category_text,
 *                            details: [{nutrient_id, name, text}]}]}: the food catalog below; a food
 *                            with no category text is safe, one with a text is not recommended
 *   GET latest_value/1062 -> SymptomResponse {"1062": [{type, name, value}]}: the symptom catalog
 *                            below, value being the page that explains the symptom
 * It is a RouteFile (see RouteFile.kt): latestValue() makes 1119 and 1062. The catalogs are the
 * server's own content, the same for every account.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class ToolsRoutes : RouteFile {
    override val properties = setOf(FOODS, SYMPTOMS)

    override fun latestValue(call: StubCall, id: String): Any? = when (id) {
        FOODS -> FOOD_CATALOG.map { food ->
            mapOf(
                "type" to food.type, "name" to food.name, "category" to food.category,
                "category_text" to food.categoryText,
                "details" to food.nutrients.map { NUTRIENTS.getValue(it) }
            )
        }
        SYMPTOMS -> SYMPTOM_CATALOG.mapIndexed { index, (name, page) ->
            mapOf("type" to index + 1, "name" to name, "value" to "https://www.healthguide.example/symptoms/$page")
        }
        else -> null
    }

    private class Food(val type: Int, val name: String, val category: Int, val categoryText: String?, val nutrients: List<Int>)

    companion object {
        const val FOODS = "1119"
        const val SYMPTOMS = "1062"

        private val NUTRIENTS = listOf(
            Triple(1, "Folate", "Helps the baby's neural tube develop."),
            Triple(2, "Iron", "Supports the extra blood volume of pregnancy."),
            Triple(3, "Calcium", "Builds the baby's bones and teeth."),
            Triple(4, "Mercury", "High levels can harm the baby's nervous system."),
        ).associate { (id, name, text) -> id to mapOf("nutrient_id" to id, "name" to name, "text" to text) }

        private val FOOD_CATALOG = listOf(
            Food(1, "Apple", 1, null, listOf(1)),
            Food(1, "Broccoli", 1, null, listOf(1, 3)),
            Food(2, "Brie", 2, "Soft cheeses may carry listeria.", emptyList()),
            Food(1, "Lentils", 1, null, listOf(1, 2)),
            Food(2, "Swordfish", 3, "High in mercury.", listOf(4)),
            Food(1, "Yogurt", 2, null, listOf(3)),
        )

        private val SYMPTOM_CATALOG = listOf(
            "Back pain" to "back-pain",
            "Heartburn" to "heartburn",
            "Morning sickness" to "morning-sickness",
            "Swollen feet" to "swollen-feet",
        )
    }
}
