/*
 * Stand-in server (stubs/server), part "health2": the server-made ("layout api") pages of the
 * native health and provider screens, made from the server's own catalogs (the same for every
 * account):
 *   GET health                          -> the enrolled programs, each opening its detail
 *   GET health/program-detail/{id}      -> one program's page; 404 for an unknown id
 *   GET health/about                    -> the about page
 *   GET provider/locations?npi=         -> the locations of that provider (empty stack if unknown)
 *   GET provider/searchfull?zipcode=&keyword= -> the providers in that zip code whose name or
 *                                          specialty contains the keyword, case-insensitively
 *   GET provider/search?zipcode=&keyword=  -> the same search (the provider search screen's)
 *   GET provider/myProvider              -> the member's provider: the doctor last saved under 217
 *                                          (name "1", phone "4") with a link to change it, or a
 *                                          link to add one
 * Each page is {trackingNamespace, stack: [elements]}; an element is {type, name, text, onSelect}.
 * The wallet, kept per account while the server runs (its funds from the server's fund catalog):
 *   GET wallet/members        -> the enrollment form: funds (is_enrolled), user details
 *   POST wallet/members       -> first enrollment: {funds: [{id}], address, terms}; 400 without funds
 *   PUT wallet/members/funds  -> adds funds for an enrolled member; 400 for one not enrolled
 *   GET wallet/members/sso    -> {wallet_sso_url}: the member's First Dollar sign-in URL
 *   GET healthV2              -> the Ovia+ dashboard (in place of the core server's): no pathways,
 *                                its benefits' wallet {existing_user once enrolled, funds}
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall

class Health2Routes : RouteFile {

    /** Account id -> the ids of the funds it is enrolled in (a test may enroll a member here). */
    val walletFunds = mutableMapOf<Int, MutableSet<String>>()

    @Suppress("UNCHECKED_CAST")
    private fun wallet(call: StubCall): Pair<Int, String>? {
        val account = call.account
        val enrolled = walletFunds.getOrPut(account.id) { mutableSetOf() }
        val sent = { (call.jsonBody()["funds"] as? List<Map<String, Any?>>).orEmpty().mapNotNull { it["id"] as? String } }
        return when (call.method to call.segments.drop(2).joinToString("/")) {
            "GET" to "" -> call.ok(mapOf(
                "funds" to FUNDS.map { (id, title) ->
                    mapOf("id" to id, "title" to title, "details" to "$title account", "is_enrolled" to (id in enrolled))
                },
                "attestation_article" to "https://www.wellness-app.example/articles/wallet-attestation",
                "user_details" to mapOf(
                    "existing_user" to enrolled.isNotEmpty(), "sponsor" to "Acme Corporation",
                    "first_name" to account.email.substringBefore('@'), "last_name" to "",
                    "dob" to "1990-04-07", "email" to account.email
                )
            ))
            "POST" to "" -> sent().filter { id -> FUNDS.any { it.first == id } }.let { funds ->
                if (funds.isEmpty()) 400 to "{}" else { enrolled += funds; call.ok(mapOf("duplicate_email" to false)) }
            }
            "PUT" to "funds" -> if (enrolled.isEmpty()) 400 to "{}" else { enrolled += sent(); 200 to "{}" }
            "GET" to "sso" -> call.ok(mapOf("wallet_sso_url" to "https://app.firstdollar.com/sso/${account.id}"))
            else -> null
        }
    }

    override fun route(call: StubCall): Pair<Int, String>? {
        val s = call.segments
        if (s.take(2) == listOf("wallet", "members")) return wallet(call)
        if (call.method != "GET") return null
        return when {
            s == listOf("healthV2") -> walletFunds.getOrPut(call.account.id) { mutableSetOf() }.let { enrolled ->
                call.ok(mapOf("pathways" to emptyList<Any>(), "benefits" to mapOf("wallet" to mapOf(
                    "existing_user" to enrolled.isNotEmpty(),
                    "attestation_article" to "https://www.wellness-app.example/articles/wallet-attestation",
                    "funds" to FUNDS.map { (id, title) -> mapOf("title" to title, "is_enrolled" to (id in enrolled)) }
                ))))
            }
            s == listOf("health") -> call.ok(page("health", listOf(title("My programs")) + PROGRAMS.map { program ->
                text(program.name, "native-health://health/program-detail/${program.id}")
            }))
            s.size == 3 && s[0] == "health" && s[1] == "program-detail" -> {
                val program = PROGRAMS.find { it.id.toString() == s[2] } ?: return 404 to "{}"
                call.ok(page("health/program-detail", listOf(title(program.name), text(program.description))))
            }
            s == listOf("health", "about") -> call.ok(page("health/about", listOf(title("About"), text(ABOUT))))
            s == listOf("provider", "locations") -> {
                val provider = PROVIDERS.find { it.npi == call.query["npi"] }
                call.ok(page("provider/locations", provider?.let { p ->
                    listOf(title(p.name)) + p.locations.map { text(it) }
                }.orEmpty()))
            }
            s == listOf("provider", "myProvider") -> {
                val doctor = call.state.entries(call.account, DOCTOR).lastOrNull()?.second as? Map<*, *>
                val name = doctor?.get("1")?.toString().orEmpty()
                call.ok(page("provider/myProvider", if (name.isEmpty()) {
                    listOf(text(NO_PROVIDER), text("Add a provider", ADD_PROVIDER))
                } else {
                    listOf(title("My provider"), text(name)) + listOfNotNull(doctor?.get("4")?.toString()?.takeIf { it.isNotEmpty() }?.let { text(it) }) +
                        text("Change provider", ADD_PROVIDER)
                }))
            }
            s == listOf("provider", "searchfull") || s == listOf("provider", "search") -> {
                val zip = call.query["zipcode"].orEmpty()
                val keyword = call.query["keyword"].orEmpty().trim()
                val found = PROVIDERS.filter { p ->
                    p.zip == zip && (p.name.contains(keyword, true) || p.specialty.contains(keyword, true))
                }
                call.ok(page(s.joinToString("/"), found.map {
                    text("${it.name}, ${it.specialty}", "native-health://provider-locations?npi=${it.npi}")
                }))
            }
            else -> null
        }
    }

    private fun page(namespace: String, stack: List<Map<String, Any?>>) =
        mapOf("trackingNamespace" to namespace, "stack" to stack)

    private fun title(text: String): Map<String, Any?> = mapOf("type" to 1, "name" to "headlineBold", "text" to text)

    private fun text(text: String, link: String? = null): Map<String, Any?> = mapOf(
        "type" to 1, "name" to "body", "text" to text,
        "onSelect" to link?.let { mapOf("actorType" to 1, "actorName" to it) }
    )

    private class Program(val id: Int, val name: String, val description: String)

    private class Provider(val npi: String, val name: String, val specialty: String, val zip: String, val locations: List<String>)

    companion object {
        private const val DOCTOR = "217"
        private const val NO_PROVIDER = "You have not added a provider yet."
        private const val ADD_PROVIDER = "wellnesspregnancy://add-provider"

        private const val ABOUT = "Health programs help you and your care team through pregnancy."

        private val FUNDS = listOf("hsa" to "Health savings", "fsa" to "Flexible spending", "dcfsa" to "Dependent care")

        private val PROGRAMS = listOf(
            Program(7, "Healthy pregnancy", "Weekly goals for a healthy pregnancy."),
            Program(8, "Blood pressure", "Track your blood pressure and learn the warning signs."),
            Program(9, "Return to work", "Plan your leave and your return to work."),
        )

        private val PROVIDERS = listOf(
            Provider("1000000001", "Dr. Ana Reyes", "Obstetrics", "02110", listOf("1 Harbor St, Boston", "20 Main St, Cambridge")),
            Provider("1000000002", "Dr. Li Chen", "Midwifery", "02110", listOf("5 Beacon St, Boston")),
            Provider("1000000003", "Dr. Sam Ortiz", "Obstetrics", "10001", listOf("300 W 34th St, New York")),
        )
    }
}
