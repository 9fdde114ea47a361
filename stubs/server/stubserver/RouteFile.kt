/*
 * Stand-in server (stubs/server): how a part of the app adds its own routes to the REST server
 * replacement without touching PregnancyApiServer. A part puts one file in
 * stubs/server/stubserver/routes/ (package stubserver.routes) with a class that implements
 * RouteFile and has a no-argument constructor; every server that starts makes one of each (so
 * state the class keeps lives as long as that server) and asks them, in class-name order:
 *   - route(call): a whole route (any method and path); null leaves the request to the others;
 *   - latestValue(call, id) for each id in `properties`: the value the server makes itself for
 *     latest_value/{ids} (plain form: {id: value}; with v3format=1 a list becomes the Data list,
 *     anything else one Data with that value).
 * Saved data (update/delete) is kept by the core server for every property
 * (ServerState.entries / Account.properties); a route file reads it from there.
 */
package stubserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.Headers
import java.io.File

interface RouteFile {
    /** Property ids whose latest_value this file makes instead of the saved entries. */
    val properties: Set<String> get() = emptySet()

    /** Answers a request this file serves (HTTP status to JSON body), or null. */
    fun route(call: StubCall): Pair<Int, String>? = null

    /** latest_value of one of [properties] for the call's account (plain form). */
    fun latestValue(call: StubCall, id: String): Any? = null

    companion object {
        /** One of each RouteFile class compiled into the package stubserver.routes. */
        fun discover(): List<RouteFile> {
            val loader = RouteFile::class.java.classLoader
            return loader.getResources("stubserver/routes").toList()
                .filter { it.protocol == "file" }
                .flatMap { File(it.toURI()).listFiles().orEmpty().toList() }
                .filter { it.name.endsWith(".class") && '$' !in it.name }
                .map { Class.forName("stubserver.routes." + it.name.removeSuffix(".class"), true, loader) }
                .filter { RouteFile::class.java.isAssignableFrom(it) && !it.isInterface }
                .sortedBy { it.name }
                .map { it.getDeclaredConstructor().newInstance() as RouteFile }
        }
    }
}

/** One request as a route file sees it. */
class StubCall(
    val method: String,
    /** The path below the base URL, split at '/' and decoded. */
    val segments: List<String>,
    val query: Map<String, String>,
    val body: String,
    val headers: Headers,
    val state: ServerState,
    private val bearerToken: String?
) {
    val first: String get() = segments.firstOrNull().orEmpty()

    /** The signed-in account ("Authorization: Bearer <base64 of token>"); a 401 refusal otherwise. */
    val account: ServerState.Account by lazy {
        state.accountFor(bearerToken) ?: throw ServerState.Rejected(401, "Unauthorized")
    }

    /** The body as a JSON object (empty for no body); a 400 refusal when it is something else. */
    @Suppress("UNCHECKED_CAST")
    fun jsonBody(): Map<String, Any?> =
        if (body.isBlank()) emptyMap() else JSON.fromJson(body) as? Map<String, Any?>
            ?: throw ServerState.Rejected(400, "Expected a JSON object")

    /** 200 with the value as JSON. */
    fun ok(value: Any?): Pair<Int, String> = 200 to JSON.toJson(value)

    companion object {
        internal val JSON = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    }
}
