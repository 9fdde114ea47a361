/*
 * Stand-in server (stubs/server): the state of the app's REST server replacement, kept in memory.
 * Accounts (email, salted PBKDF2 password hash), the access tokens handed out at sign-up and
 * log-in, one-time log-in codes from password resets, and each account's saved properties
 * (property id -> entries keyed by timestamp, date or sub-key, as the app's Updatables send them).
 */
package stubserver

import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class ServerState {

    class Account(
        val id: Int,
        val email: String,
        var salt: ByteArray,
        var passwordHash: ByteArray,
        val countryCode: String?,
        val selectedExperience: Int?
    ) {
        /** Set once the owner proved the email (logged in with the code a reset mail carries). */
        var emailVerified = false

        /** Property id -> (entry key -> value), each in the order saved. */
        val properties: MutableMap<String, LinkedHashMap<String, Any?>> = LinkedHashMap()

        /** The alerts the server has for this account (latest_value/218), oldest first. */
        val alerts: MutableList<Alert> = ArrayList()
    }

    /** One timeline alert as the server issues it; actions are (title, deeplink). */
    class Alert(
        val id: String,
        val text: String,
        val category: String,
        val colorCategory: String?,
        val actions: List<Pair<String, String>>,
        val timestamp: String
    )

    class Rejected(val httpCode: Int, message: String) : Exception(message)

    private val random = SecureRandom()
    private val accountsByEmail = LinkedHashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    private val loginCodes = HashMap<String, Account>()
    private var nextId = 1
    private var nextAlertId = 1

    /** The server's base URL (https://localhost:<port>/), for the addresses it hands out. */
    var url = ""

    /** Features switched on for every account (isFeatureEnabled/{id}). */
    val enabledFeatures: MutableSet<Int> = HashSet()

    /** Events the app sent to the "gear" endpoint, oldest first. */
    val gearEvents: MutableList<Map<String, String>> = ArrayList()

    /** Emails that asked for a password reset, oldest first, with the code that was issued. */
    val passwordResets: MutableList<Pair<String, String>> = ArrayList()

    /** Emails that were sent a verification code (email or identity verification), oldest first, with the code. */
    val verificationMails: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(ArrayList())

    @Synchronized
    fun signUp(email: String?, password: String?, countryCode: String?, selectedExperience: Int?): Pair<Account, String> {
        val normalized = email?.trim()?.lowercase().orEmpty()
        if (!EMAIL.matches(normalized)) throw Rejected(400, "Please enter a valid email address")
        if (password.isNullOrEmpty()) throw Rejected(400, "Please enter a password")
        if (password.length < MIN_PASSWORD_LENGTH) {
            throw Rejected(400, "Password must be at least $MIN_PASSWORD_LENGTH characters")
        }
        if (accountsByEmail.containsKey(normalized)) throw Rejected(409, "An account with this email already exists")
        val salt = ByteArray(16).also { random.nextBytes(it) }
        val account = Account(nextId++, normalized, salt, hash(password, salt), countryCode, selectedExperience)
        accountsByEmail[normalized] = account
        return account to issueToken(account)
    }

    @Synchronized
    fun logIn(email: String?, password: String?): Pair<Account, String> {
        val account = accountsByEmail[email?.trim()?.lowercase().orEmpty()]
        if (account == null || password.isNullOrEmpty() || !hash(password, account.salt).contentEquals(account.passwordHash)) {
            throw Rejected(401, "Incorrect email or password")
        }
        return account to issueToken(account)
    }

    @Synchronized
    fun logInByCode(code: String?): Pair<Account, String> {
        val account = code?.let { loginCodes.remove(it) } ?: throw Rejected(401, "This link has expired")
        account.emailVerified = true
        return account to issueToken(account)
    }

    /** The account that holds this access token, or null. */
    @Synchronized
    fun accountFor(token: String?): Account? = token?.let { tokens[it] }

    @Synchronized
    fun logOut(token: String): Boolean = tokens.remove(token) != null

    /** Issues a one-time log-in code for the email (what a reset mail carries). */
    @Synchronized
    fun requestPasswordReset(email: String?): Account {
        val account = accountsByEmail[email?.trim()?.lowercase().orEmpty()]
            ?: throw Rejected(404, "No account was found for this email")
        val code = newSecret()
        loginCodes[code] = account
        passwordResets += account.email to code
        return account
    }

    /** Changes the password when the old one matches; the account's tokens stay valid. */
    @Synchronized
    fun changePassword(account: Account, old: String?, new: String?): String? {
        if (old.isNullOrEmpty() || !hash(old, account.salt).contentEquals(account.passwordHash)) {
            return "Your current password is incorrect"
        }
        if (new.isNullOrEmpty() || new.length < MIN_PASSWORD_LENGTH) {
            return "Password must be at least $MIN_PASSWORD_LENGTH characters"
        }
        account.salt = ByteArray(16).also { random.nextBytes(it) }
        account.passwordHash = hash(new, account.salt)
        return null
    }

    /** Deletes the account (DeleteAccountUpdate): its data, its tokens and its log-in codes. */
    @Synchronized
    fun deleteAccount(account: Account) {
        accountsByEmail.remove(account.email)
        tokens.values.removeAll { it === account }
        loginCodes.values.removeAll { it === account }
    }

    /** Starts the account over (ResetAccountUpdate): every saved property is dropped. */
    @Synchronized
    fun resetAccount(account: Account) = account.properties.clear()

    /**
     * Saves one property as an Updatable sends it: a map is a set of entries (timestamp, date or
     * sub-key -> value), anything else one value stamped now.
     */
    @Synchronized
    fun save(account: Account, property: String, value: Any?) {
        val entries = account.properties.getOrPut(property) { LinkedHashMap() }
        if (value is Map<*, *>) {
            for ((k, v) in value) {
                entries.remove(k.toString())
                entries[k.toString()] = v
            }
        } else {
            val key = LocalDateTime.now().format(TIMESTAMP)
            entries.remove(key)
            entries[key] = value
        }
        // The calculated due date (1060), worked out as the app's server does: the estimated due
        // date (202) as given, the last period's start (81) plus 280 days.
        when (property) {
            ESTIMATED_DUE_DATE -> save(account, DUE_DATE, value)
            LMP_DATE -> save(account, DUE_DATE, if (value is Map<*, *>) value.mapValues { plus280(it.value) } else plus280(value))
        }
    }

    private fun plus280(date: Any?): Any? =
        runCatching { LocalDate.parse(date.toString().take(10)).plusDays(280).toString() }.getOrDefault(date)

    /** Deletes entries (a map names the keys to drop) or the whole property. */
    @Synchronized
    fun delete(account: Account, property: String, value: Any?) {
        val entries = account.properties[property] ?: return
        if (value is Map<*, *> && value.isNotEmpty()) {
            value.keys.forEach { entries.remove(it.toString()) }
        } else {
            entries.clear()
        }
        if (entries.isEmpty()) account.properties.remove(property)
    }

    /** The entries of a property; the server's own ones (EMAIL_STATE) are computed on reading. */
    @Synchronized
    fun entries(account: Account, property: String): List<Pair<String, Any?>> = when (property) {
        EMAIL_STATE -> listOf(LocalDateTime.now().format(TIMESTAMP) to if (account.emailVerified) 1 else 0)
        else -> account.properties[property]?.entries?.map { it.key to it.value }.orEmpty()
    }

    /** Gives the account a new alert. */
    @Synchronized
    fun addAlert(
        account: Account, text: String, category: String,
        colorCategory: String? = null, actions: List<Pair<String, String>> = emptyList()
    ): Alert = Alert((nextAlertId++).toString(), text, category, colorCategory, actions,
        LocalDateTime.now().format(TIMESTAMP)).also { account.alerts += it }

    /**
     * The account's alerts that it has not dismissed (a DismissAlertUpdate saves property 218 as
     * {timestamp: {alertId: type}}) and that are not in skipIds, oldest first.
     */
    @Synchronized
    fun pendingAlerts(account: Account, skipIds: Set<String>): List<Alert> {
        val dismissed = account.properties[ALERTS]?.values.orEmpty()
            .flatMap { (it as? Map<*, *>)?.keys.orEmpty().map(Any?::toString) }.toSet()
        return account.alerts.filter { it.id !in dismissed && it.id !in skipIds }
    }

    private fun issueToken(account: Account): String = newSecret().also { tokens[it] = account }

    private fun newSecret(): String {
        val bytes = ByteArray(24).also { random.nextBytes(it) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    private fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    companion object {
        const val MIN_PASSWORD_LENGTH = 8

        /** DeleteAccountUpdate's and ResetAccountUpdate's properties. */
        const val DELETE_ACCOUNT = "1147"
        const val RESET_ACCOUNT = "161"

        /** The calculated due date, and the two dates the app saves that it is worked out from. */
        const val DUE_DATE = "1060"
        const val ESTIMATED_DUE_DATE = "202"
        const val LMP_DATE = "81"

        /** The account's email state as the app reads it: 1 verified, 0 not yet (2 would ask for it). */
        const val EMAIL_STATE = "313"

        /** The timeline alerts property (latest_value/218, DismissAlertUpdate). */
        const val ALERTS = "218"
        const val TOKEN_LIFETIME_SECONDS = 60 * 60 * 24 * 30
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        val TIMESTAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** The date part of an entry key ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"), or null. */
        fun dateOf(key: String): LocalDate? =
            runCatching { LocalDate.parse(key.take(10)) }.getOrNull()
    }
}
