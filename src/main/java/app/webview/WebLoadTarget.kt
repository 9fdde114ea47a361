package app.webview

/**
 * A web view that loads pages with extra headers (OviaWebView; HeaderedUrlLoader adds the
 * app's own header). Written for this build: the first commit names it here and, in OviaWebView,
 * as webview.UrlLoader, but does not hold it.
 */
interface WebLoadTarget {
    /** Loads through the target's own header handling. */
    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>)

    /** Loads exactly with these headers (the web view's own load). */
    fun loadUrlWithHeaders(url: String, additionalHttpHeaders: Map<String, String>)
}
