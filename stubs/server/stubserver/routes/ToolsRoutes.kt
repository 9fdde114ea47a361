/*
 * Stand-in server (stubs/server), part "tools": the lookup tables the food and symptom lookups read
 * (LookupApi). Shapes are the app's own models:
 *   GET latest_value/1119 -> FoodLookupResponse {"1119": [{type, name, category, category_text,
 *                            details: [{nutrient_id, name, text}]}]}: the food catalog below; a food
 *                            with no category text is safe, one with a text is not recommended
 *   GET latest_value/1062 -> SymptomResponse {"1062": [{type, name, value}]}: the symptom catalog
 *                            below, value being the page that explains the symptom
 *   GET latest_value/103,104,105,106 -> Goals {"105": [{type, value}], ...}: the account's goals
 *                            (GoalsRepository): the last values it saved (update: one value, or a
 *                            map of sub-type -> value), else the recommended ones below; the weight
 *                            goal (103) only once saved
 *   GET latest_value/1043 -> PregnancyByWeekResponse {"1043": [Article {id, type, text, url}]}: one
 *                            article a week, weeks 1 to 42, in week order
 *   GET latest_value/1168[?weeks-pregnant=N] -> InTheWombResponse {"1168": [InTheWombData {id, type,
 *                            text, value, url, sharemsg}]}: the baby at each week (its picture's
 *                            url), or at week N alone
 *   GET checklist/{id} -> BatchDynamicData {trackingNamespace, stack: [Element], batch: {propertyID,
 *                            id, text}}: the checklist's headline and one cell an item (a label and
 *                            a checkbox; onSelect actor 7 named by the item id), each ticked as the
 *                            account last saved it (update {"1167": {checklistId: {itemId: checked}}})
 *   GET latest_value/1042,1064 -> the article categories' titles and pictures, as Data rows {type:
 *                            category id, value} (OviaRestService.getArticleCategories)
 *   GET latest_value/1041?category=N -> ArticlesByCategoryResponse {"1041": [Article {id, type,
 *                            category, text, url}]}: the articles of category N
 *   GET latest_value/3707?search=TEXT -> ArticleSearchResponse {"3707": [Article]}: the category
 *                            articles whose title holds TEXT (case ignored)
 *   GET article_navigation -> ArticleCategoryResponse {"data": [{text, url, order, slug,
 *                            children}]}: the article categories below
 * It is a RouteFile (see RouteFile.kt): latestValue() makes 1119, 1062 and the goals, route()
 * the article navigation. The catalogs are the server's own content, the same for every account.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class ToolsRoutes : RouteFile {
    override val properties = setOf(FOODS, SYMPTOMS, WEEK_BY_WEEK, IN_THE_WOMB, CATEGORY_TITLES, CATEGORY_IMAGES, CATEGORY_ARTICLES, ARTICLE_SEARCH) +
        GOAL_DEFAULTS.keys + WEIGHT_GOAL

    override fun route(call: StubCall): Pair<Int, String>? = when {
        call.method == "GET" && call.segments == listOf("article_navigation") -> call.ok(mapOf("data" to ARTICLES))
        call.method == "GET" && call.first == "checklist" && call.segments.size == 2 -> checklist(call, call.segments[1])
        else -> null
    }

    private fun checklist(call: StubCall, id: String): Pair<Int, String> {
        val (title, items) = CHECKLISTS[id.toIntOrNull()] ?: return 404 to "{}"
        val saved = call.state.entries(call.account, CHECKLIST_STATE).lastOrNull { it.first == id }?.second as? Map<*, *>
        val stack = listOf(mapOf("type" to 1, "name" to "headline", "text" to title)) + items.map { (itemId, label) ->
            mapOf(
                "type" to 4, "name" to "checklistItem",
                "onSelect" to mapOf("actorType" to 7, "actorName" to itemId.toString()),
                "elementCollection" to listOf(
                    mapOf("type" to 1, "name" to "toggleLabel", "text" to label),
                    mapOf("type" to 5, "name" to "checkbox", "isSelected" to (saved?.get(itemId.toString()) == true)),
                )
            )
        }
        return call.ok(mapOf(
            "trackingNamespace" to "checklist", "stack" to stack,
            "batch" to mapOf("propertyID" to CHECKLIST_STATE.toInt(), "id" to id.toInt(), "text" to title)
        ))
    }

    private fun categoryArticle(index: Int, article: Triple<Int, String, String>): Map<String, Any?> = mapOf(
        "id" to index + 1, "type" to article.first, "category" to article.first, "text" to article.second,
        "url" to "https://www.healthguide.example/videos/${article.third}"
    )

    /** A goal type's values as Data rows: the recommended ones, replaced by what the account saved last. */
    private fun goal(call: StubCall, id: String): List<Map<String, Any?>> {
        val values = LinkedHashMap<String, Any?>(GOAL_DEFAULTS[id].orEmpty())
        when (val saved = call.state.entries(call.account, id).lastOrNull()?.second) {
            null -> Unit
            is Map<*, *> -> saved.forEach { (type, value) -> values[type.toString()] = value }
            else -> values[values.keys.firstOrNull() ?: "1"] = saved
        }
        return values.map { (type, value) -> mapOf("type" to type.toInt(), "value" to value, "datetime" to "") }
    }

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
        WEIGHT_GOAL, in GOAL_DEFAULTS.keys -> goal(call, id)
        CATEGORY_TITLES -> VIDEO_CATEGORIES.map { (type, title) -> mapOf("type" to type, "value" to title) }
        CATEGORY_IMAGES -> VIDEO_CATEGORIES.keys.map { type -> mapOf("type" to type, "value" to "https://images.example/categories/$type.png") }
        CATEGORY_ARTICLES -> {
            val category = call.query["category"]?.toIntOrNull()
            CATEGORY_ARTICLE_LIST.mapIndexed { index, article -> index to article }
                .filter { (_, article) -> article.first == category }
                .map { (index, article) -> categoryArticle(index, article) }
        }
        ARTICLE_SEARCH -> {
            val text = call.query["search"].orEmpty().trim()
            CATEGORY_ARTICLE_LIST.mapIndexed { index, article -> index to article }
                .filter { (_, article) -> text.isNotEmpty() && article.second.contains(text, ignoreCase = true) }
                .map { (index, article) -> categoryArticle(index, article) }
        }
        WEEK_BY_WEEK -> WEEKS.map { week ->
            mapOf("id" to week, "type" to week, "text" to "Week $week",
                "url" to "https://www.healthguide.example/pregnancy-week-by-week/week-$week")
        }
        IN_THE_WOMB -> (call.query["weeks-pregnant"]?.toIntOrNull()?.takeIf { it in WEEKS }?.let { listOf(it) } ?: WEEKS).map { week ->
            mapOf("id" to week, "type" to week, "text" to "Week $week",
                "value" to "At $week weeks the baby keeps growing.",
                "url" to "https://images.example/images/fetal-images/week-$week.jpg",
                "sharemsg" to "https://images.example/images/fetal-images/share-week-$week.jpg")
        }
        else -> null
    }

    private class Food(val type: Int, val name: String, val category: Int, val categoryText: String?, val nutrients: List<Int>)

    companion object {
        const val FOODS = "1119"
        const val SYMPTOMS = "1062"
        const val WEIGHT_GOAL = "103"
        const val CATEGORY_TITLES = "1042"
        const val CATEGORY_IMAGES = "1064"
        const val CATEGORY_ARTICLES = "1041"
        const val ARTICLE_SEARCH = "3707"

        /** The article categories by id (the categories screen keeps those whose title has "Videos"). */
        private val VIDEO_CATEGORIES = linkedMapOf(
            13 to "Pregnancy Videos", 14 to "Birth Videos", 15 to "Nutrition",
        )

        /** The articles of each category: (category, title, page slug). */
        private val CATEGORY_ARTICLE_LIST = listOf(
            Triple(13, "Your first trimester", "first-trimester"),
            Triple(13, "Prenatal yoga", "prenatal-yoga"),
            Triple(14, "Packing your hospital bag", "hospital-bag"),
            Triple(14, "Your birth plan", "birth-plan"),
            Triple(15, "Eating for two", "eating-for-two"),
        )
        const val CHECKLIST_STATE = "1167"

        /** The checklists by id: title and items (id, label). */
        private val CHECKLISTS = mapOf(
            7 to ("Hospital bag" to listOf(3 to "Phone charger", 4 to "Birth plan", 5 to "Snacks")),
            8 to ("Before the baby comes" to listOf(1 to "Install the car seat", 2 to "Wash baby clothes")),
        )
        const val WEEK_BY_WEEK = "1043"
        const val IN_THE_WOMB = "1168"
        private val WEEKS = (1..42).toList()

        /** Recommended goals by type (sub-type -> value): water (glasses, ounces, ml), kicks, appetite. */
        private val GOAL_DEFAULTS = mapOf(
            "104" to mapOf("1" to 8, "2" to 64, "3" to 2000),
            "105" to mapOf("1" to 10),
            "106" to mapOf("1" to 5),
        )

        private fun article(order: Int, text: String, slug: String, children: List<Map<String, Any?>> = emptyList()) = mapOf(
            "text" to text, "url" to "https://www.healthguide.example/articles/$slug", "order" to order,
            "slug" to slug, "children" to children
        )

        private val ARTICLES = listOf(
            article(1, "Your body", "your-body", listOf(article(1, "Nutrition", "nutrition"), article(2, "Sleep", "sleep"))),
            article(2, "Labor and delivery", "labor", listOf(article(1, "Signs of labor", "signs-of-labor"))),
        )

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
