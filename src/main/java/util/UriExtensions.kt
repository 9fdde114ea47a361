package util

import android.net.Uri

/**
 * The text of the address, or "" for none. Written for this build: the first commit imports it
 * (WebViewFragment) but does not hold it.
 */
fun Uri?.toStringOrEmpty(): String = this?.toString() ?: ""
