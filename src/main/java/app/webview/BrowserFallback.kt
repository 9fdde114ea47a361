package app.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import timber.log.Timber

/**
 * Opens links in the device's browser when the app cannot show them itself.
 */
interface BrowserFallback {
    companion object {
        /**
         * Gives a URL without a scheme the https scheme; null and blank URLs stay as they are.
         */
        @JvmStatic
        fun normalizeUrl(url: String?): String? {
            if (url.isNullOrBlank()) return url
            val trimmed = url.trim()
            return if (Uri.parse(trimmed).scheme == null) "https://$trimmed" else trimmed
        }

        /** Whether some app on the device can open a web page. */
        @JvmStatic
        fun isBrowserAvailable(context: Context?): Boolean {
            context ?: return false
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
            return intent.resolveActivity(context.packageManager) != null
        }

        /** Opens the URL in a browser; does nothing when no app can open it. */
        @JvmStatic
        fun openInBrowser(context: Context?, url: String?) {
            context ?: return
            val target = normalizeUrl(url) ?: return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.d(e)
            }
        }
    }
}
