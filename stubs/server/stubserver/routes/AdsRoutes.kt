/*
 * Stand-in server (stubs/server), part "shell": the ad configuration the app's ad loaders and ad
 * targets read (adloader.AdLoaderService, model AdManagerInfo), worked out from the account:
 *   GET ad_manager_info -> {customTargetData: {userid: [account id], c25: [pregnancy week]},
 *                           userType: CONSUMER, stringValues: {the app's ad units}}
 * The week counts from the due date the app saved (property 1060, "yyyy-MM-dd"), as the timeline
 * header does; without a due date there is no c25. A signed-out call is refused (401).
 */
package stubserver.routes

import stubserver.RouteFile
import stubserver.StubCall
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class AdsRoutes : RouteFile {

    override fun route(call: StubCall): Pair<Int, String>? {
        if (call.method != "GET" || call.segments != listOf("ad_manager_info")) return null
        val account = call.account
        val targeting = LinkedHashMap<String, List<String>>()
        targeting["userid"] = listOf(account.id.toString())
        val due = call.state.entries(account, TimelineRoutes.DUE_DATE).lastOrNull()?.second?.toString()
            ?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
        if (due != null) {
            val days = ChronoUnit.DAYS.between(due.minusDays(PREGNANCY_DAYS), LocalDate.now()).coerceAtLeast(0)
            targeting["c25"] = listOf((days / 7).toString())
        }
        return call.ok(mapOf(
            "customTargetData" to targeting,
            "userType" to "CONSUMER",
            "stringValues" to AD_UNITS,
        ))
    }

    private companion object {
        const val PREGNANCY_DAYS = 280L
        val AD_UNITS = mapOf(
            "leaderboard_ad_unit" to "/pregnancy/app/leaderboard",
            "community_banner_ad_unit" to "/pregnancy/app/community_banner",
            "pregnancy_by_week_ad_unit" to "/pregnancy/app/pregnancy_by_week",
        )
    }
}
