/*
 * Stand-in server (stubs/server): a small working replacement of the app's REST server, on
 * loopback (https://localhost:<port>/), for tests and for the README's start command. The routes
 * are the ones the built network code calls (com.britezo.ovia.network.IOviaRestService,
 * IGearRestService, com.dordevan.pregnancy.services.network.IPregnancyRestService); each works on
 * the state in ServerState. Request and response shapes follow the app's own models:
 * SecureUserAuthenticationInfo / UserAuthenticationInfo in, LoginData / ResetPasswordData /
 * PropertiesStatus (PropertyUpdateStatusAdapter) / ResponseData (v3format) out, and every refusal
 * as {"error": {"code": .., "message": ..}} (ErrorResponseBody, read by RestError).
 *
 * Routes (paths below the base URL):
 *   POST signup, authenticate, authenticate_by_code, reset_password, logout  (accounts, tokens)
 *   POST update, delete   (save / drop properties; 1150 changes the password, 1147 deletes and
 *                          161 resets the account)
 *   GET  latest_value/{ids}[?v3format=1], data/{ids}/{from}/{to}[?v3format=1]  (saved properties;
 *        313 is the account's email state), healthV2; timeline[/{date}] is routes/TimelineRoutes.kt's
 *   GET  country, countries_list, isFeatureEnabled/{id};  POST gear (events)
 *   GET  user_images/{name}  (the pictures of stubserver/user_images/, as image/png, without a token)
 * Parts add their own routes and server-made properties with a RouteFile in
 * stubserver/routes/ (see RouteFile.kt); routes/StartPathRoutes.kt makes the alerts (218) and
 * the email (146, 1104) and push settings (206, 1105) and the complete accounts (1204) that the
 * app loads after sign-in.
 * Every route but the account ones, country, countries_list and isFeatureEnabled needs
 * "Authorization: Bearer <base64 of a live token>"; otherwise 401 {"error": ...}.
 *
 * Start: PregnancyApiServer.startForApp() starts it on loopback (any free port), makes this JVM
 * trust its certificate and points the app's server URL settings at it (the JVM properties that
 * PregnancyNetworkInfoProvider.serverUrl and OviaNetworkCommonModule's events URL read); call it
 * before the application builds its network. stop() ends it.
 */
package stubserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.time.LocalDate
import java.util.Base64

class PregnancyApiServer private constructor(
    private val server: HttpsServer,
    private val tls: SelfSignedTls,
    val state: ServerState
) {
    val port: Int get() = server.address.port

    /** The base URL for INetworkInfoProvider.serverUrl (ends with '/', as Retrofit requires). */
    val url: String get() = "https://localhost:$port/"

    init {
        state.url = url
    }

    /** Lets the platform trust manager of this JVM accept this server's certificate. */
    fun trustForThisJvm(): File = tls.trustForThisJvm()

    fun stop() = server.stop(0)

    /** Stops the server and takes the app's server URL settings back (the other half of startForApp). */
    fun stopForApp() {
        stop()
        System.clearProperty(SERVER_URL_PROPERTY)
        System.clearProperty(EVENTS_URL_PROPERTY)
    }

    private val json = Moshi.Builder().build()
    private val anyAdapter = json.adapter(Any::class.java)

    /** The parts' route files (stubserver.routes), one of each for this server. */
    val routeFiles: List<RouteFile> = RouteFile.discover()
    private val madeProperties: Map<String, RouteFile> =
        routeFiles.flatMap { file -> file.properties.map { it to file } }.toMap()

    private fun handle(exchange: HttpExchange) {
        picture(exchange)?.let { return send(exchange, 200, it, "image/png") }
        val reply = try {
            route(exchange)
        } catch (e: ServerState.Rejected) {
            error(e.httpCode, e.message ?: "Request failed")
        } catch (e: Exception) {
            error(400, "Bad request: ${e.message}")
        }
        send(exchange, reply.first, reply.second.toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, contentType: String) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    /** GET user_images/{name}: a picture of stubserver/user_images/ (the week's picture card names one), or null. */
    private fun picture(exchange: HttpExchange): ByteArray? {
        val segments = exchange.requestURI.path.trim('/').split('/')
        if (exchange.requestMethod != "GET" || segments.size != 2 || segments[0] != "user_images") return null
        return PregnancyApiServer::class.java.getResource("user_images/${segments[1]}")?.readBytes()
    }

    private fun route(exchange: HttpExchange): Pair<Int, String> {
        val method = exchange.requestMethod
        val segments = exchange.requestURI.rawPath.trim('/').split('/')
            .filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        val query = parseQuery(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.use { it.readBytes() }.toString(Charsets.UTF_8)
        val first = segments.firstOrNull().orEmpty()
        val call = StubCall(method, segments, query, body, exchange.requestHeaders, state, bearerToken(exchange))
        routeFiles.firstNotNullOfOrNull { it.route(call) }?.let { return it }
        return when {
            method == "POST" && first == "signup" -> signUp(jsonObject(body))
            method == "POST" && first == "authenticate" -> logIn(jsonObject(body))
            method == "POST" && first == "authenticate_by_code" -> logInByCode(jsonObject(body))
            method == "POST" && first == "reset_password" -> resetPassword(jsonObject(body))
            method == "POST" && first == "logout" -> logOut(exchange)
            method == "GET" && first == "country" -> requireClient(query["client_id"]).let { ok(anyAdapter.toJson(countryFor(exchange))) }
            method == "GET" && first == "countries_list" -> ok(anyAdapter.toJson(COUNTRIES.map { mapOf("name" to it.second, "code" to it.first) }))
            method == "GET" && first == "isFeatureEnabled" && segments.size == 2 ->
                ok(anyAdapter.toJson(mapOf("value" to (segments[1].toIntOrNull() in state.enabledFeatures))))
            method == "POST" && first == "gear" -> gear(exchange, body)
            else -> {
                val account = authorized(exchange)
                when {
                    method == "POST" && segments.size == 1 && first in setOf("update", "delete") ->
                        change(account, first, jsonObject(body))
                    method == "GET" && first == "latest_value" && segments.size == 2 ->
                        latestValue(call, segments[1].split(','), query["v3format"] == "1")
                    method == "GET" && first == "data" && segments.size == 4 ->
                        data(account, segments[1].split(','), segments[2], segments[3], query["v3format"] == "1")
                    method == "GET" && first == "healthV2" -> ok(anyAdapter.toJson(mapOf("pathways" to emptyList<Any>())))
                    else -> error(404, "Not found: $method /${segments.joinToString("/")}")
                }
            }
        }
    }

    // --- account routes ---

    private fun signUp(body: Map<String, Any?>): Pair<Int, String> {
        requireClient(body["client_id"])
        val (_, token) = state.signUp(
            body["email"] as? String, body["password"] as? String,
            body["country_code"] as? String, (body["selected_experience"] as? Number)?.toInt()
        )
        return ok(loginData(token, newUser = true))
    }

    private fun logIn(body: Map<String, Any?>): Pair<Int, String> {
        requireClient(body["client_id"])
        val (_, token) = state.logIn(body["email"] as? String, body["password"] as? String)
        return ok(loginData(token, newUser = false))
    }

    private fun logInByCode(body: Map<String, Any?>): Pair<Int, String> {
        requireClient(body["client_id"])
        val (_, token) = state.logInByCode(body["code"] as? String)
        return ok(loginData(token, newUser = false))
    }

    private fun resetPassword(body: Map<String, Any?>): Pair<Int, String> {
        requireClient(body["client_id"])
        val account = state.requestPasswordReset(body["email"] as? String)
        return ok(anyAdapter.toJson(mapOf("message" to "We sent a link to reset your password to ${account.email}")))
    }

    private fun logOut(exchange: HttpExchange): Pair<Int, String> {
        val token = bearerToken(exchange) ?: throw ServerState.Rejected(401, "Unauthorized")
        if (!state.logOut(token)) throw ServerState.Rejected(401, "Unauthorized")
        return ok("{}")
    }

    /** LoginData as the app's Moshi reads it (its Java field names). */
    private fun loginData(token: String, newUser: Boolean): String = anyAdapter.toJson(
        mapOf(
            "accessToken" to token,
            "tokenType" to "bearer",
            "expires" to (System.currentTimeMillis() / 1000 + ServerState.TOKEN_LIFETIME_SECONDS).toInt(),
            "expiresIn" to ServerState.TOKEN_LIFETIME_SECONDS,
            "isNewUser" to newUser
        )
    )

    // --- saved data ---

    /**
     * POST update / delete. The body is an Updatable: {"data": {property: value}} (or the
     * properties at the root, as ChangePasswordUpdate sends {"1150": {"old", "new"}}). The answer
     * is a PropertiesStatus: {"ok": {property: message}} or {"fail": {property: message}}.
     */
    private fun change(account: ServerState.Account, action: String, body: Map<String, Any?>): Pair<Int, String> {
        @Suppress("UNCHECKED_CAST")
        val properties = (body["data"] as? Map<String, Any?>) ?: body.filterKeys { it != "client_id" }
        if (properties.isEmpty()) return ok(anyAdapter.toJson(mapOf("fail" to mapOf("0" to "Nothing to $action"))))
        val done = LinkedHashMap<String, String>()
        for ((property, value) in properties) {
            if (property == PASSWORD_PROPERTY && action == "update") {
                val change = value as? Map<*, *>
                val failure = state.changePassword(account, change?.get("old") as? String, change?.get("new") as? String)
                if (failure != null) return ok(anyAdapter.toJson(mapOf("fail" to mapOf(property to failure))))
                done[property] = "Password changed"
                continue
            }
            // The delete screen sends it to "delete" (BaseDeleteAccountFragment), older callers to "update".
            if (property == ServerState.DELETE_ACCOUNT) {
                state.deleteAccount(account)
                done[property] = "Account deleted"
                continue
            }
            if (action == "update" && property == ServerState.RESET_ACCOUNT) {
                state.resetAccount(account)
                done[property] = "Account reset"
                continue
            }
            if (action == "update") state.save(account, property, value) else state.delete(account, property, value)
            done[property] = if (action == "update") "Saved" else "Deleted"
        }
        return ok(anyAdapter.toJson(mapOf("ok" to done)))
    }

    /**
     * GET latest_value/{ids}: the last value saved for each property. With v3format=1 a list of
     * ResponseData ({"property": id, "data": [Data]}); else {id: value}. A property never saved
     * is left out.
     */
    private fun latestValue(call: StubCall, ids: List<String>, v3: Boolean): Pair<Int, String> {
        val account = call.account
        if (v3) {
            return ok(anyAdapter.toJson(ids.map { id ->
                madeProperties[id]?.let { file -> return@map madeResponseData(id, file.latestValue(call, id)) }
                val entries = state.entries(account, id)
                val latest = if (entries.any { ServerState.dateOf(it.first) == null }) entries else entries.takeLast(1)
                responseData(id, latest)
            }))
        }
        val answer = LinkedHashMap<String, Any?>()
        for (id in ids) {
            val maker = madeProperties[id]
            if (maker != null) {
                maker.latestValue(call, id)?.let { answer[id] = it }
                continue
            }
            val entries = state.entries(account, id)
            if (entries.isEmpty()) continue
            answer[id] = if (entries.all { ServerState.dateOf(it.first) != null }) entries.last().second
            else entries.toMap()
        }
        return ok(anyAdapter.toJson(answer))
    }

    /** GET data/{ids}/{from}/{to}: the entries saved for each property between the two dates. */
    private fun data(account: ServerState.Account, ids: List<String>, from: String, to: String, v3: Boolean): Pair<Int, String> {
        val start = LocalDate.parse(from.take(10))
        val end = LocalDate.parse(to.take(10))
        fun inRange(key: String) = ServerState.dateOf(key)?.let { !it.isBefore(start) && !it.isAfter(end) } ?: false
        if (v3) {
            return ok(anyAdapter.toJson(ids.map { id -> responseData(id, state.entries(account, id).filter { inRange(it.first) }) }))
        }
        val answer = LinkedHashMap<String, Any?>()
        for (id in ids) {
            val entries = state.entries(account, id).filter { inRange(it.first) }
            if (entries.isNotEmpty()) answer[id] = entries.toMap()
        }
        return ok(anyAdapter.toJson(answer))
    }

    /** A route file's property in the v3 form: a list is the Data list, anything else one Data. */
    private fun madeResponseData(id: String, value: Any?): Map<String, Any?> = mapOf(
        "property" to (id.toIntOrNull() ?: 0),
        "data" to when (value) {
            null -> emptyList<Any?>()
            is List<*> -> value
            else -> listOf(mapOf("value" to value))
        }
    )

    /** One ResponseData: entries keyed by a date carry it as datetime, others by sub-key as type. */
    private fun responseData(id: String, entries: List<Pair<String, Any?>>): Map<String, Any?> = mapOf(
        "property" to (id.toIntOrNull() ?: 0),
        "data" to entries.mapIndexed { index, (key, value) ->
            val date = ServerState.dateOf(key)
            mapOf(
                "id" to index + 1,
                "type" to (if (date == null) key.toIntOrNull() ?: 0 else 0),
                "value" to value,
                "datetime" to (if (date != null) key else ""),
                "text" to (if (date == null && key.toIntOrNull() == null) key else null)
            )
        }
    )

    private fun gear(exchange: HttpExchange, body: String): Pair<Int, String> {
        val form = parseQuery(body)
        val account = state.accountFor(form["token"]?.let { decode(it) })
            ?: throw ServerState.Rejected(401, "Unauthorized")
        synchronized(state) { state.gearEvents += form + ("account" to account.id.toString()) }
        return ok("{}")
    }

    // --- helpers ---

    private fun authorized(exchange: HttpExchange): ServerState.Account =
        state.accountFor(bearerToken(exchange)) ?: throw ServerState.Rejected(401, "Unauthorized")

    /** The token of "Authorization: Bearer <base64 of token>", as OviaInterceptor sends it. */
    private fun bearerToken(exchange: HttpExchange): String? {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return null
        if (!header.startsWith("Bearer ")) return null
        return decode(header.removePrefix("Bearer ").trim())
    }

    private fun decode(base64: String): String? =
        runCatching { String(Base64.getDecoder().decode(base64), Charsets.UTF_8) }.getOrNull()

    private fun requireClient(clientId: Any?) {
        if ((clientId as? String).isNullOrEmpty()) throw ServerState.Rejected(401, "Unknown client")
    }

    private fun countryFor(exchange: HttpExchange): String {
        val region = exchange.requestHeaders.getFirst("Accept-Language")
            ?.substringBefore(',')?.substringAfter('-', "")?.uppercase()
        return COUNTRIES.firstOrNull { it.first == region }?.first ?: "US"
    }

    @Suppress("UNCHECKED_CAST")
    private fun jsonObject(body: String): Map<String, Any?> =
        if (body.isBlank()) emptyMap() else anyAdapter.fromJson(body) as? Map<String, Any?>
            ?: throw ServerState.Rejected(400, "Expected a JSON object")

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { part ->
            val key = URLDecoder.decode(part.substringBefore('='), "UTF-8")
            key to URLDecoder.decode(part.substringAfter('=', ""), "UTF-8")
        }

    private fun ok(body: String) = 200 to body

    /** A refusal in the form RestError reads: {"error": {"code": .., "message": ..}}. */
    private fun error(code: Int, message: String) =
        code to anyAdapter.toJson(mapOf("error" to mapOf("code" to code, "message" to message)))

    companion object {
        /** ChangePasswordUpdate's property. */
        const val PASSWORD_PROPERTY = "1150"

        private val COUNTRIES = listOf(
            "US" to "United States", "CA" to "Canada", "GB" to "United Kingdom",
            "AU" to "Australia", "IE" to "Ireland", "NZ" to "New Zealand"
        )

        /** The app's server URL settings (PregnancyNetworkInfoProvider, OviaNetworkCommonModule). */
        const val SERVER_URL_PROPERTY = "pregnancy.server.url"
        const val EVENTS_URL_PROPERTY = "pregnancy.events.url"

        /**
         * Starts a server, trusts its certificate in this JVM and points the app's server URL
         * settings at it.
         */
        @JvmStatic
        fun startForApp(): PregnancyApiServer = start().also {
            it.trustForThisJvm()
            System.setProperty(SERVER_URL_PROPERTY, it.url)
            System.setProperty(EVENTS_URL_PROPERTY, it.url)
        }

        /**
         * The server speaks TLS through the JDK's own classes, which read their named curves once, from
         * the first security provider that has them. Robolectric puts Conscrypt first, which refuses
         * the JDK's binary curves, so the JDK's TLS classes are set up here without it.
         */
        private fun warmUpJdkTls(tls: SelfSignedTls) {
            val conscrypt = java.security.Security.getProviders().withIndex().firstOrNull { it.value.name == "Conscrypt" }
            conscrypt?.let { java.security.Security.removeProvider(it.value.name) }
            try {
                tls.serverContext().createSSLEngine()
            } finally {
                conscrypt?.let { java.security.Security.insertProviderAt(it.value, it.index + 1) }
            }
        }

        /** Starts a server on loopback; port 0 takes any free port. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, workDir: File = Files.createTempDirectory("stub-server").toFile()): PregnancyApiServer {
            val tls = SelfSignedTls.inDirectory(workDir)
            warmUpJdkTls(tls)
            val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            https.httpsConfigurator = HttpsConfigurator(tls.serverContext())
            val server = PregnancyApiServer(https, tls, ServerState())
            https.createContext("/") { server.handle(it) }
            https.executor = java.util.concurrent.Executors.newCachedThreadPool { r ->
                Thread(r, "stub-server").apply { isDaemon = true }
            }
            https.start()
            return server
        }
    }
}
