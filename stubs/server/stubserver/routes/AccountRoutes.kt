/*
 * Stand-in server (stubs/server): email and identity verification codes. Asking for a code (an
 * update of 1193, or 1199 for identity) "mails" a new six-digit code (ServerState.verificationMails);
 * verifying (1194, or 1200) with that code marks the account's email verified, any other code is
 * refused with 400. Both requests are saved like any other update.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall
import java.security.SecureRandom

class AccountRoutes : RouteFile {
    private val random = SecureRandom()

    override fun route(call: StubCall): Pair<Int, String>? {
        if (call.method != "POST" || call.segments != listOf("update")) return null
        val body = call.jsonBody()
        val data = (body["data"] as? Map<*, *>) ?: body.filterKeys { it != "client_id" }
        val property = data.keys.singleOrNull()?.toString() ?: return null
        val value = data[property]
        return when (property) {
            in REQUESTS -> {
                val account = call.account
                val code = (100_000 + random.nextInt(900_000)).toString()
                call.state.verificationMails += account.email to code
                call.state.save(account, property, value)
                call.ok(mapOf("ok" to mapOf(property to "Code sent")))
            }
            in VERIFICATIONS -> {
                val account = call.account
                val given = (value as? Map<*, *>)?.values?.singleOrNull()?.toString()?.trim() ?: value?.toString()
                val issued = call.state.verificationMails.lastOrNull { it.first == account.email }?.second
                if (issued == null || given != issued) {
                    400 to StubCall.JSON.toJson(mapOf("error" to mapOf("code" to 400, "message" to "The code is not correct")))
                } else {
                    account.emailVerified = true
                    call.state.save(account, property, value)
                    call.ok(mapOf("ok" to mapOf(property to "Email verified")))
                }
            }
            else -> null
        }
    }

    private companion object {
        val REQUESTS = setOf("1193", "1199")
        val VERIFICATIONS = setOf("1194", "1200")
    }
}
