package com.britezo.ovia.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import timber.log.Timber

/**
 * Written for the build (the first commit names it but does not hold it): openStoreLink opens an
 * AppsFlyer OneLink, given by its template id and link id, which sends the user to the store page
 * of the app it names (or opens the app when installed). The older timeline's link, share and layout
 * helpers below are written from their callers too.
 */
object Utils {
    private const val ONELINK_HOST = "https://go.onelink.me"

    /** Whether the device runs Android 4.1 (Jelly Bean, API 16) or later. */
    @JvmStatic
    fun isJellyBeanOrHigher() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN

    /** Whether permissions are asked at run time (Android 6.0, API 23, or later). */
    @JvmStatic
    fun canRequestPermissions() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M

    fun openStoreLink(context: Context?, templateId: String, linkId: String) {
        if (context == null) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("$ONELINK_HOST/$templateId/$linkId"))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e)
        }
    }

    /** Opens the installed app of the given package; when it is not installed, its store page. */
    @JvmStatic
    fun launchApp(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            AppUtils.openPlayStore(context, packageName)
            return
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Whether a link leaves the app: one that is no web page (market:, tel:, mailto: ...) or a store page. */
    @JvmStatic
    fun shouldOpenExternally(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        val scheme = uri.scheme?.lowercase()
        return (scheme != "http" && scheme != "https") || uri.host == "play.google.com"
    }

    /** Opens the link in the app that handles it. */
    @JvmStatic
    fun openExternally(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e)
        }
    }

    /** Whether a link can be shared as text: a web page. */
    @JvmStatic
    fun isShareableUrl(url: String?): Boolean {
        val scheme = Uri.parse(url ?: return false).scheme?.lowercase()
        return scheme == "http" || scheme == "https"
    }

    /** Saves a picture of the view among the device's images; its uri, or null when it can't be saved. */
    @JvmStatic
    fun saveViewAsImage(view: View): Uri? {
        if (view.width == 0 || view.height == 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return try {
            MediaStore.Images.Media.insertImage(view.context.contentResolver, bitmap, "share", null)
                ?.let { Uri.parse(it) }
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
    }

    /** Whether the device's screen is a tablet's (600 dp or more on its shorter side). */
    @JvmStatic
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isLandscape(): Boolean =
        Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** Opens the link in the app that handles it (a browser for a web page). */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) = openExternally(context, url)
}
