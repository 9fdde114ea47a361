/*
 * Loads a URL into a WebLoadTarget with the caller's headers plus one fixed request header.
 */
package app.webview

import java.util.HashMap

class HeaderedUrlLoader(private val view: WebLoadTarget) {

    fun loadWithHeader(url: String, headerValue: String, headers: Map<String, String>?) {
        // Copying into a fresh map leaves the caller's map unmodified, and the fixed header
        // overwrites any entry with the same key.
        val headersWithReferer: MutableMap<String, String> = HashMap()
        if (headers != null) {
            headersWithReferer.putAll(headers)
        }
        headersWithReferer["ovia-requested-with"] = headerValue
        view.loadUrlWithHeaders(url, headersWithReferer)
    }
}
