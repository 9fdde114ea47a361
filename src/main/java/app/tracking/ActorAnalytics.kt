/*
 * Logs an analytics event for an OviaActor, named from the actor's tracking namespace plus an
 * action name and carrying string parameters. trackActorEvent uses the caller's action name and
 * parameters when given. Otherwise it derives the name from the URL-like actorName and the
 * parameters from element text, a program ID, URL query values and actor messages, capped by
 * ANALYTICS_LIMIT. When no parameters result, a screen view is logged instead of an event.
 */
package app.tracking

import analytics.Analytics
import android.net.Uri
import android.text.TextUtils
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.utils.LinkRouter

object ActorAnalytics {

    /**
     * Actors of any type outside this set are not logged.
     */
    private val trackableActorTypes = setOf(1, 3, 2, 5)

    /** These params stay out of analytics. */
    private val excludedParamKeys = setOf(
        "c", "mode", "user_type", "ut", "url64", "url",
    )

    fun trackActorEvent(
        actor: OviaActor,
        actionName: String?,
        parameters: HashMap<String, Any?>?
    ) {
        if (!actor.hasTrackableAnalyticsData()) return
        if (actor.actorType !in trackableActorTypes) return

        val analyticsData = actor.analyticsData ?: return
        val namespace = analyticsData.trackingNamespace

        // A null actionName falls back to buildActionName, which returns an empty name for type 5,
        // so the event is then just the namespace and a trailing underscore.
        val event = "${namespace}_${actionName ?: buildActionName(actor)}"

        val params = parameters ?: buildEventParams(
            actor = actor,
            elementText = analyticsData.elementText
        )

        // Caller parameters are used as given, even when empty; only built parameters can be null,
        // which happens when nothing was collected.
        if (params == null) {
            Analytics.logScreen(event)
        } else {
            // Values are flattened to strings, and null values become empty strings.
            Analytics.logEventWithParams(event, params.mapValues { it.value?.toString().orEmpty() })
        }
    }

    private fun buildActionName(actor: OviaActor): String {
        return when (actor.actorType) {
            1, 3 -> buildUrlNavigationName(actor)
            2 -> webViewLabel(actor.actorName)
            else -> ""
        }
    }

    private fun buildEventParams(
        actor: OviaActor,
        elementText: String?
    ): HashMap<String, Any?>? {
        val params = hashMapOf<String, Any?>()

        if (elementText != null) {
            params[PARAM_TEXT] = elementText
        }

        // Track program ID for program detail screens
        if (actor.actorName.contains("program-detail")) {
            // For a name ending in /program-detail/42 the ID 42 is recorded; a non-numeric last
            // segment adds nothing.
            val num = actor.actorName.substringAfterLast("/", "")
            if (num.isNotEmpty() && TextUtils.isDigitsOnly(num)) {
                params[PARAM_PROGRAM_ID] = num
            }
        }

        // Add URL params
        when {
            actor.actorType == 2 ->
                addUrlParams(params, actor.actorName)

            Uri.parse(actor.actorName).host == WEBVIEW_HOST -> {
                val fullUrl = LinkRouter.appendMessageParams(actor.actorName, actor.messages)
                val extractedUrl = LinkRouter.extractUrl(Uri.parse(fullUrl))
                addUrlParams(params, extractedUrl)
            }
        }

        // Add remaining message params if we still have room
        actor.messages
            ?.filterNot { it.property in excludedParamKeys }
            ?.forEach { msg ->
                if (params.size < ANALYTICS_LIMIT) {
                    // The limit is checked before each add, so additions stop once 10 keys exist.
                    // A message whose property matches an existing key overwrites it only while
                    // the map is still under the limit.
                    params[msg.property] = msg.value
                }
            }

        return if (params.isEmpty()) null else params
    }

    /**
     * Adds the URL as a param along with its query params.
     * Removes query string from the actual URL value.
     */
    private fun addUrlParams(params: HashMap<String, Any?>, url: String?) {
        url ?: return

        // Strip query params from URL
        val urlWithoutQuery = url.substringBefore("?")
        params[PARAM_URL] = urlWithoutQuery

        // Continue to extract individual query params if there's room
        val uri = Uri.parse(url)
        // External URLs keep only the stripped URL. For /page?a=1&mode=x, url becomes /page and a
        // is 1, while mode is dropped as excluded.
        if (uri.queryParameterNames.isEmpty() || LinkRouter.isExternalUrl(url)) return

        uri.queryParameterNames
            .filterNot { it in excludedParamKeys }
            .forEach { key ->
                if (params.size < ANALYTICS_LIMIT) {
                    uri.getQueryParameter(key)?.let { params[key] = it }
                }
            }
    }

    private fun buildScreenNavigationName(actorName: String): String {
        val path = Uri.parse(actorName).path ?: ""
        // The trailing program ID is cut from the path so all program detail screens share one
        // name; buildEventParams captures the ID separately.
        val fixedPath =
            if (path.contains("program-detail")) path.substringBeforeLast("/", "") else path
        val host = Uri.parse(actorName).host
        val fullName = "${host.orEmpty()}${fixedPath}".trim()

        // Example: host profile and path /settings/ join to profile/settings/. Slashes then become
        // underscores and the outer ones are dropped, which gives profile_settings.
        return if (fullName.isNotEmpty()) {
            fullName
                .replace("/", "_")
                .removePrefix("_")
                .removeSuffix("_")
        } else {
            ""
        }
    }

    private fun buildUrlNavigationName(actor: OviaActor): String {
        // Webview link: label the URL it wraps
        val uri = Uri.parse(actor.actorName)
        if (uri.host == WEBVIEW_HOST) {
            // Append parameters to make the URL complete, then extract
            val urlWithParams = LinkRouter.appendMessageParams(actor.actorName, actor.messages)
            return webViewLabel(LinkRouter.extractUrl(Uri.parse(urlWithParams)))
        }

        return buildScreenNavigationName(actor.actorName)
    }

    private fun webViewLabel(url: String?): String {
        url ?: return ""
        // Only whether the wrapped URL is external is kept, so every web view maps to one of two
        // labels.
        val type = if (LinkRouter.isExternalUrl(url)) "External" else "Internal"
        return "WebView_$type"
    }

    private const val PARAM_TEXT = "text"
    private const val PARAM_URL = "url"
    private const val PARAM_PROGRAM_ID = "program_id"
    private const val WEBVIEW_HOST = "webview"
    private const val ANALYTICS_LIMIT = 10
}
