/*
 * Extends WebView so that both public loadUrl overloads go through a HeaderedUrlLoader, which
 * receives the brand id and any extra headers. loadUrlWithHeaders calls super.loadUrl directly, so
 * loading through it does not re-enter the overridden loadUrl.
 */
package com.britezo.ovia.ui.fragment.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import app.main.BaseApplication
import app.webview.HeaderedUrlLoader
import app.webview.WebLoadTarget

class OviaWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), WebLoadTarget {

    private val urlLoader = HeaderedUrlLoader(this)

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        urlLoader.loadWithHeader(url, requestWithValue, additionalHttpHeaders)
    }

    override fun loadUrl(url: String) {
        // An empty map sends single-argument calls through the same header path.
        loadUrl(url, linkedMapOf())
    }

    override fun loadUrlWithHeaders(url: String, additionalHttpHeaders: Map<String, String>) {
        super.loadUrl(url, additionalHttpHeaders)
    }

    companion object {

        /**
         * Read once, when the companion is first initialized, and shared by every instance.
         */
        private var requestWithValue = BaseApplication.getInstance().brandId

    }
}
