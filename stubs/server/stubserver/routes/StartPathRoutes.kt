/*
 * Stand-in server (stubs/server): the properties the app loads right after sign-in that the server
 * makes itself rather than returning as saved: the timeline alerts (218, read by
 * timeline.datasource.TimelineAlertResponseData), and the email (146 values, 1104 options;
 * EmailSettingsResponse) and push notification settings (206 values, 1105 options;
 * PushSettingsResponse). Option type 1 is the "all" switch the settings screens put first.
 * The values are the account's saved ones (EmailSettingsViewModel / PushNotificationsViewModel
 * save {"146"|"206": {date: {type: 0|1}}}), merged in the order saved; a type never saved is on
 * (1), the "all" switch off (0). And the person's complete accounts (1204,
 * CompleteAccountsResponse, read by the settings worker): this server keeps one app's accounts, so
 * a person has one, the signed-in account.
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.ServerState
import stubserver.StubCall

class StartPathRoutes : RouteFile {
    override val properties = setOf(ServerState.ALERTS, EMAIL_VALUES, EMAIL_OPTIONS, PUSH_VALUES, PUSH_OPTIONS, COMPLETE_ACCOUNTS)

    override fun latestValue(call: StubCall, id: String): Any? = when (id) {
        ServerState.ALERTS -> call.state.pendingAlerts(
            call.account, call.query["skip_ids"].orEmpty().split(',').filter { it.isNotBlank() }.toSet()
        ).map { alert ->
            mapOf(
                "id" to alert.id, "text" to alert.text, "color_category" to alert.colorCategory,
                "category" to alert.category, "timestamp" to alert.timestamp,
                "actions" to alert.actions.map { mapOf("title" to it.first, "deeplink" to it.second) }
            )
        }
        EMAIL_OPTIONS -> options(EMAIL_CATALOG)
        PUSH_OPTIONS -> options(PUSH_CATALOG)
        EMAIL_VALUES -> values(call, id, EMAIL_CATALOG)
        PUSH_VALUES -> values(call, id, PUSH_CATALOG)
        COMPLETE_ACCOUNTS -> listOf(call.account.id)
        else -> null
    }

    private fun options(catalog: List<Triple<Int, String, String>>) = catalog.map { (type, label, category) ->
        mapOf("type" to type, "value" to label, "category" to category, "child_id" to 0)
    }

    private fun values(call: StubCall, id: String, catalog: List<Triple<Int, String, String>>): List<Map<String, Int>> {
        val saved = HashMap<String, Int>()
        call.state.entries(call.account, id).forEach { (_, value) ->
            (value as? Map<*, *>)?.forEach { (type, on) -> (on as? Number)?.let { saved[type.toString()] = it.toInt() } }
        }
        return catalog.map { (type, _, _) ->
            mapOf("type" to type, "value" to (saved[type.toString()] ?: if (type == 1) 0 else 1), "child_id" to 0)
        }
    }

    companion object {
        const val EMAIL_VALUES = "146"
        const val EMAIL_OPTIONS = "1104"
        const val PUSH_VALUES = "206"
        const val PUSH_OPTIONS = "1105"
        const val COMPLETE_ACCOUNTS = "1204"

        /** (type, label, category) */
        private val EMAIL_CATALOG = listOf(
            Triple(1, "All emails", "Email"),
            Triple(2, "Weekly pregnancy updates", "Email"),
            Triple(3, "Tips and offers", "Email")
        )
        private val PUSH_CATALOG = listOf(
            Triple(1, "All notifications", "Notifications"),
            Triple(2, "Daily tips", "Pregnancy"),
            Triple(3, "Logging reminders", "Pregnancy"),
            Triple(4, "Replies to your posts", "Community")
        )
    }
}
