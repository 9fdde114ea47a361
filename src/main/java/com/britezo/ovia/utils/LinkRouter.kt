/*
 * Classifies and routes links for the app: it tells first-party hosts from external ones,
 * recognizes special schemes such as tel, mailto, sms, intent, social apps and the app's own
 * schemes, and starts the matching activity. openUrl is the main entry point. It wraps HTTP links,
 * base64-encoded, in an app deep link whose authority picks a custom tab or a web view, then feeds
 * that deep link back through openUrl. extractUrl reads the wrapped address back out. Other
 * schemes go to launchUri, which picks the intent action and shows a snackbar when nothing can
 * handle it. The object holds only constant host and path lists, so no state is kept between
 * calls.
 */
package com.britezo.ovia.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.util.Base64
import androidx.core.net.toUri
import app.main.BaseApplication
import app.webview.BrowserFallback
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.domain.model.ActorMessage
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.activity.BaseOviaActivity
import java.net.URI
import java.net.URISyntaxException
import com.britezo.pregnancy.R

object LinkRouter {
    /**
     * Each host is taken from a full URL so that it can be compared directly against Uri.host,
     * which has no scheme or path.
     */
    private val wwwHost: String = URI.create("https://www.wellness-app.example").host
    private val connectHost: String = URI.create("https://connect.wellness-app.example").host
    private val userHost: String = URI.create("https://user.wellness-app.example").host
    private val surveyHost: String = URI.create("https://survey.wellness-app.example").host
    /**
     * These are compared against whole path segments, so "pregnancy" matches /pregnancy/week-5 but
     * not /pregnancy-week.
     */
    private val contentPaths: List<String> = listOf(
            "guide", "fertility-cycle-tracker", "fertility-cycle-tracker-tag",
            "pregnancy", "pregnancy-tag",
            "parenting", "parenting-tag"
    )

    @JvmStatic
    fun extractUrl(data: Uri): String? {
        // A plain "url" parameter wins. "url64" is read only when "url" is missing or empty, and
        // the method returns null when both are absent. Base64.decode throws
        // IllegalArgumentException on malformed input. This is the reverse of the encoding done in
        // openUrl.
        var oauthUrl: String? = data.getQueryParameter("url")
        val oauthUrl64 = data.getQueryParameter("url64")
        if (oauthUrl.isNullOrEmpty()) {
            oauthUrl = if (!oauthUrl64.isNullOrEmpty()) {
                String(Base64.decode(oauthUrl64.toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)
            } else {
                null
            }
        }
        return oauthUrl
    }

    @JvmStatic
    fun isInternalLink(link: String?): Boolean {
        if (link.isNullOrEmpty()) {
            return false
        } else {
            val uri = Uri.parse(link)
            if (wwwHost == uri.host) {
                if (contentPaths.isNotEmpty()) {
                    contentPaths.forEach { path ->
                        if (uri.pathSegments.contains(path)) {
                            return true
                        }
                    }
                }
            }
            if (connectHost == uri.host && uri.pathSegments.contains("do-not-sell")) {
                return true
            }
            if (surveyHost == uri.host) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun parseReferrer(referrer: String): Map<String, String> {
        val map: MutableMap<String, String> = mutableMapOf()
        if (referrer.isEmpty() || referrer == "&") {
            return map
        }
        // Spaces are stripped before splitting, so "a = 1&b=2" becomes {a=1, b=2}. Empty pieces
        // from "&&" are skipped, and a repeated key keeps its last value.
        val refStr = referrer.replace(" ", "", ignoreCase = true)
        for (ref in refStr.split("&")) {
            if (ref.isNotEmpty()) {
                val pair = ref.split("=")
                map[pair[0]] = pair[1]
            }
        }
        return map
    }

    @JvmStatic
    fun addAccessParams(baseUrl: String, accessCode: String, mode: String, type: String): String {
        val uri = baseUrl.toUri()
        val builder = uri.buildUpon()
        val requiredTypes = listOf("c", "mode", "ut")
        val requiredSurveyTypes = listOf("c", "mode", "user_type")

        // If the URL already carries a full set of access parameters (c, mode and either ut or
        // user_type), it is returned untouched. Otherwise all three are appended.
        return if (
                uri.queryParameterNames.containsAll(requiredTypes) ||
                uri.queryParameterNames.containsAll(requiredSurveyTypes)
        ) {
            baseUrl
        } else {
            builder.appendQueryParameter("c", accessCode)
            builder.appendQueryParameter("mode", mode)
            if (uri.pathSegments.contains("do-not-sell") || surveyHost == uri.host) {
                builder.appendQueryParameter("user_type", type)
            } else {
                builder.appendQueryParameter("ut", type)
            }
            builder.build().toString()
        }
    }

    private fun rewriteLegacyScheme(res: Resources, url: String): String {
        // Maps the legacy app schemes onto the ones the app currently handles
        var digestedUrl = res.getString(R.string.deeplink_prefix) + url
        if (digestedUrl.contains("oviafertility")) {
            digestedUrl = digestedUrl.replace("oviafertility", "ovia")
        } else if (digestedUrl.contains("oviapregnancy://")) {
            digestedUrl = digestedUrl.replace("oviapregnancy", "oviapregnancyold")
        }
        return digestedUrl
    }

    @JvmStatic
    fun appendMessageParams(actorName: String, actorMessages: List<ActorMessage>?): String {
        // With a null or empty message list, the actor name is returned as is. Otherwise each
        // message becomes a query parameter, appended in list order.
        if (actorMessages.isNullOrEmpty()) {
            return actorName
        }
        val builder = actorName.toUri().buildUpon()
        actorMessages.forEach { message ->
            builder.appendQueryParameter(message.property, message.value)
        }
        return builder.build().toString()
    }

    @JvmStatic
    fun getActorUrl(res: Resources, actor: OviaActor?): String {
        return if (actor == null) {
            ""
        } else {
            // Only actors of type 1 get the deep-link prefix and the legacy scheme rewrite,
            // applied after their message parameters are added. Other types get just the
            // parameters. A null actor yields an empty string.
            if (actor.actorType == 1) {
                rewriteLegacyScheme(res, appendMessageParams(actor.actorName, actor.messages))
            } else {
                appendMessageParams(actor.actorName, actor.messages)
            }
        }
    }

    @JvmStatic
    fun openUrl(
        context: Context?,
        url: String?
    ): Boolean {
        if (context == null || url.isNullOrEmpty() || !hasScheme(url)) {
            return false
        }

        return if (isHttpString(url)) {
            // Play Store links go straight to the store with their "id" query value, which can be
            // null if the link has none.
            if (isPlayStoreString(url)) {
                val intentUri = Uri.parse(url)
                val id = intentUri.getQueryParameter("id")
                AppUtils.openPlayStore(context, id)
                true
            } else {
                // Web links are routed through the app's own deep link so they open in a custom tab or web view
                val encoded64 =
                    Base64.encodeToString(url.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                // External HTTP hosts open in a custom tab. First-party and exempted hosts open in
                // the in-app web view.
                val type = if (isExternalUrl(url)) {
                    "custom-tab"
                } else {
                    "webview"
                }
                val deepLink = Uri.Builder()
                    .scheme(context.getString(R.string.deeplink_scheme))
                    .authority(type)
                    .appendQueryParameter("url64", encoded64)
                    .build()
                // The rebuilt deep link goes through the same checks again. Its result becomes
                // this call's result.
                openUrl(context, deepLink.toString())
            }
        } else {
            // normalizeScheme lowercases the scheme, so the exact-match when branches in launchUri
            // also catch forms like "TEL:".
            val uri = url.toUri().normalizeScheme()
            launchUri(context, uri)
        }
    }

    @JvmStatic
    fun openIfSpecialScheme(context: Context, url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = url.toUri().normalizeScheme()
        // Only the listed schemes, plus http(s) Play Store links, are launched here. Anything else
        // returns false so the caller can handle the URL another way.
        if (isSocialScheme(uri) || isTelUri(uri) || isOviaSchemeUri(uri)
                || isPlayStoreUrl(uri) || isMailtoUri(uri)
                || isSmsUri(uri) || isIntentScheme(uri)) {
            return launchUri(context, uri)
        }
        return false
    }

    private fun launchUri(context: Context, uri: Uri): Boolean {
        var targetUri = uri
        // mailto and sms use ACTION_SENDTO and tel uses ACTION_DIAL, so those apps open a draft or
        // dialer rather than a viewer. oviapregnancy links are remapped to ovia or
        // oviapregnancyold depending on whether the running app is the fertility one.
        val action = when (targetUri.scheme) {
            "mailto" -> {
                Intent.ACTION_SENDTO
            }
            "tel" -> {
                Intent.ACTION_DIAL
            }
            "sms" -> {
                Intent.ACTION_SENDTO
            }
            "oviapregnancy" -> {
                if (BaseApplication.getInstance().isFertilityApp) {
                    targetUri = targetUri.buildUpon().scheme("ovia").build()
                } else {
                    targetUri = targetUri.buildUpon().scheme("oviapregnancyold").build()
                }
                Intent.ACTION_VIEW
            }
            else -> {
                Intent.ACTION_VIEW
            }
        }

        val intent: Intent = if (targetUri.scheme == "intent") {
            try {
                // A link opens only what a browser could open: no component or selector of its own
                Intent.parseUri(targetUri.toString(), Intent.URI_INTENT_SCHEME).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                }
            } catch (e: URISyntaxException) {
                return false
            }
        } else {
            Intent(action, targetUri)
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The
        // method returns true even when no app resolves and only a snackbar is shown; the snackbar
        // appears only for a BaseOviaActivity context.
        if (intent.resolveActivity(context.packageManager) != null) {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else {
            (context as? BaseOviaActivity)?.let {
                Snackbar.make(it.requireViewById<android.view.View>(android.R.id.content), R.string.no_app_found, Snackbar.LENGTH_SHORT).show()
            }
        }
        return true
    }

    @JvmStatic
    fun hasScheme(url: String?): Boolean {
        // Parsing happens only for non-empty input. A string like "example.org/page" parses with a
        // null scheme and returns false.
        val uri = when {
            url.isNullOrEmpty() -> return false
            else -> url.toUri()
        }
        return uri.scheme != null
    }

    @JvmStatic
    fun isOneLinkUrl(uri: Uri?): Boolean {
        // Any host containing the substring qualifies, so subdomains of that host also match.
        return isHttpUrl(uri) && uri?.host?.contains("wellness-app.onelink.example") == true
    }

    @JvmStatic
    fun isExternalUrl(
        url: String?
    ): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = url.toUri()
        val host = uri.host
        return if (!isHttpUrl(uri) ||
                wwwHost == host || surveyHost == host || connectHost == host ||
                userHost == host) {
            false
        } else {
            "devtools.wellness-app.example" != host && !isLabcorpUrl(url) && !isFirstDollarUrl(url)
        }
    }

    @JvmStatic
    fun isFirstDollarUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = url.toUri()
        val host = uri.host
        // Only https is accepted. The host needs at least one label and a literal dot before the
        // suffix, so the bare domain itself does not match.
        return "https" == uri.scheme && host != null && Regex("^.*\\.firstdollar.com$").matches(host)
    }

    @JvmStatic
    fun isPlayStoreUrl(uri: Uri?): Boolean {
        // Both http and https links to play.google.com count, and the host must match exactly.
        return isHttpUrl(uri) && "play.google.com" == uri?.host
    }

    @JvmStatic
    fun isPlayStoreString(url: String?): Boolean {
        return when {
            url.isNullOrEmpty() -> false
            else -> isPlayStoreUrl(url.toUri())
        }
    }

    @JvmStatic
    fun isHttpUrl(uri: Uri?): Boolean {
        return ("http" == uri?.scheme || "https" == uri?.scheme)
    }

    @JvmStatic
    fun isHttpString(url: String?): Boolean {
        return isHttpUrl(url?.toUri())
    }

    private fun isIntentScheme(uri: Uri?): Boolean {
        return "intent" == uri?.scheme
    }

    @JvmStatic
    fun isLabcorpUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = url.toUri()
        val host = uri.host
        // Unlike the suffix check above, this one accepts plain http as well as https.
        return isHttpUrl(uri) && host != null && Regex("^.*\\.labcorp.com$").matches(host)
    }

    @JvmStatic
    fun isMailtoUri(uri: Uri?): Boolean { return "mailto" == uri?.scheme }

    @JvmStatic
    fun isMailtoString(url: String?): Boolean {
        return when {
            url.isNullOrEmpty() -> false
            else -> isMailtoUri(url.toUri())
        }
    }

    @JvmStatic
    fun isOviaSchemeUri(uri: Uri?): Boolean {
        // Unlike the tel, sms and mailto checks, the scheme is normalized here first, so an
        // uppercase form like "OVIAPREGNANCY:" also matches.
        return "oviafertility" == uri?.normalizeScheme()?.scheme ||
            "oviapregnancy" == uri?.normalizeScheme()?.scheme ||
            "oviaparenting" == uri?.normalizeScheme()?.scheme
    }

    @JvmStatic
    fun isOviaSchemeString(url: String?): Boolean {
        return url != null && isOviaSchemeUri(url.toUri())
    }

    @JvmStatic
    fun isSocialScheme(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }

        val schemes = arrayOf("mfp", "mfphd", "fbapi", "fb-messenger-api", "fbauth2", "fbshareextension", "instagram", "fb")

        // The scheme is normalized before an exact, case-sensitive scan of the list, and a URI
        // with no scheme never matches.
        val scheme = uri.normalizeScheme()?.scheme

        for (i in schemes.indices) {
            if (schemes[i] == scheme) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun isSmsUri(uri: Uri?): Boolean { return "sms" == uri?.scheme }

    @JvmStatic
    fun isTelUri(uri: Uri?): Boolean {
        return "tel" == uri?.scheme
    }

    @JvmStatic
    fun isTelString(url: String?): Boolean {
        return when {
            url.isNullOrEmpty() -> false
            else -> isTelUri(url.toUri())
        }
    }

    fun openInstagram(context: Context, url: String, page: String) {
        val appUri = "http://instagram.com/_u/$page".toUri()
        val instagram = Intent(Intent.ACTION_VIEW, appUri)
        // Binding the intent to the app's package means it fails with ActivityNotFoundException
        // when that app is absent, which sends the original url to the browser fallback.
        instagram.setPackage("com.instagram.android")

        try {
            context.startActivity(instagram)
        } catch (e: ActivityNotFoundException) {
            BrowserFallback.openInBrowser(context, url)
        }
    }

    fun openFacebook(context: Context, url: String, page: String) {
        try {
            // getPackageInfo throws NameNotFoundException when the app is not installed. Both that
            // case and a failed launch fall back to opening url in a browser.
            context.packageManager.getPackageInfo("com.facebook.katana", 0)
            val facebook = Intent(Intent.ACTION_VIEW, "fb://facewebmodal/f?href=$page".toUri())
            context.startActivity(facebook)
        } catch (e: PackageManager.NameNotFoundException) {
            BrowserFallback.openInBrowser(context, url)
        } catch (ae: ActivityNotFoundException) {
            BrowserFallback.openInBrowser(context, url)
        }
    }
}
