/*
 * Hosts one web page, passed in as an extra, inside a Compose screen with a branded toolbar, a
 * loading spinner and back navigation. onCreate reads the URL and builds the UI. The web view
 * factory adds two helpers: a client that sends each clicked link to the browser, a new in-app web
 * view screen, a special-scheme handler or this same view, and a chrome client that passes file
 * chooser requests to the pictures handler. The stored file chooser callback is shared state: the
 * chrome client sets it, and onPathSelected or onActivityResult later answers it. The spinner
 * shows until a page finishes loading.
 */
package com.dordevan.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.ovia.theme.AppTheme
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.ui.fragment.webview.OviaWebView
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.utils.PicturesHandler
import util.toStringOrEmpty
import app.webview.BrowserFallback
import app.webview.WebViewFragment
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.britezo.pregnancy.R
import java.io.File
import timber.log.Timber

class FirstDollarWebAppActivity : BaseOviaActivity(), PicturesHandler.ImagePathListener {

    /**
     * Read from the ARG_URL extra in onCreate. If it is null or empty, the web view is still
     * created but nothing is loaded.
     */
    private var initialUrl: String? = null
    private lateinit var mediaContentPicker: PicturesHandler
    /**
     * This is Compose snapshot state, so setting it from the web view client recomposes
     * renderContent. It starts at PROGRESS and is only ever set to CONTENT.
     */
    private var progressState by mutableStateOf(ProgressShowToggle.State.PROGRESS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialUrl = intent.getStringExtra(ARG_URL)
        // Created before setContent, so the handler exists before composition or any activity
        // result uses it.
        mediaContentPicker = PicturesHandler(this)
        setContent {
            AppTheme {
                renderPageWithToolbar {
                    renderContent()
                }
            }
        }
    }

    @Composable
    private fun renderContent() {
        // The spinner is drawn after the web view in the same centered Box, so it sits on top of
        // the page.
        Box(
            Modifier,
            contentAlignment = Alignment.Center,
        ) {
            renderWebView()
            if (progressState == ProgressShowToggle.State.PROGRESS)
                ProgressIndicator()
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun renderPageWithToolbar(
        content: @Composable (PaddingValues) -> Unit,
    ) {
        // Exposes test tags as resource ids for every node under this root, so UI automation can
        // find them.
        val rootModifier = Modifier.semantics { testTagsAsResourceId = true }
        Scaffold(modifier = rootModifier, topBar = {
            TopAppBar(
                backgroundColor = BrandedThemeValues.colors.toolbarBackground,
                elevation = Sizes.toolbarElevation(),
            ) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(Sizes.toolbarHeight()),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    renderUpButton()
                    val headerText = stringResource(R.string.wallet_title)
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .clearAndSetSemantics {
                                heading()
                                contentDescription = headerText
                                testTag = "header"
                                testTagsAsResourceId = true
                            },
                        text = headerText,
                        style = TextStyle(
                            color = BrandColorNames.toolbarContent(),
                            fontSize = Sizes.titleTextSize(),
                            fontFamily = AppTypography.getSecondaryFontFamily(),
                            textAlign = TextAlign.Center
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                    // This invisible copy of the up button has the same width as the real one, so
                    // with SpaceBetween the weighted title stays centered. Its semantics are
                    // cleared.
                    renderUpButton(visible = false)

                }
            }
        }, content = content)
    }

    @Composable
    private fun renderUpButton(visible: Boolean = true) {
        // The hidden copy gets the hidden tint rather than being removed, so it keeps its size in
        // the layout.
        val tint = if (visible) BrandColorNames.toolbarContent() else BrandColorNames.hiddenTint()
        IconButton(
            onClick = {
                finish()
            },
            modifier = if (visible) Modifier else {
                Modifier.clearAndSetSemantics { }
            },
        ) {
            Row(
                Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(
                        R.drawable.ic_arrow_back
                    ),
                    contentDescription =
                    stringResource(R.string.arrow_down),

                    tint = tint,

                    )
                Text(
                    text = stringResource(R.string.back),
                    color = tint,
                    modifier = Modifier
                        .padding(start = Sizes.spacingSmall()),
                    fontFamily = AppTypography.getPrimaryFontFamily()
                )
            }
        }
    }

    @Composable
    private fun renderWebView() {
        // Holds the created web view so BackHandler can query its history. It is reset to null
        // when the view is released.
        val webView: MutableState<WebView?> = remember { mutableStateOf(null) }
        AndroidView(factory = { _ ->
            OviaWebView(this@FirstDollarWebAppActivity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                webViewClient = OviaWebViewClient()
                settings.javaScriptEnabled = true
                mediaContentPicker = PicturesHandler(this@FirstDollarWebAppActivity)
                settings.domStorageEnabled = true
                focusable = View.FOCUSABLE
                isFocusableInTouchMode = true
                webChromeClient = FileChooserChromeClient()

                // Only a URL that is non-null and non-empty is loaded.
                initialUrl?.let {
                    if (it.isNotEmpty()) {
                        loadUrl(it)
                    }
                }
                webView.value = this
            }
        }, onRelease = { webView.value = null })
        // System back first steps through the page history. When there is no page to go back to,
        // it closes the activity, as the toolbar button does.
        BackHandler {
            if (webView.value?.canGoBack() == true) {
                webView.value?.goBack()
            } else {
                finish()
            }
        }
    }

    private inner class OviaWebViewClient : WebViewClient() {

        /**
         * Returning true means this code handled the navigation. Returning false lets the web view
         * load the URL itself.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // With no request or URL, the method returns false and the web view goes ahead
            // normally.
            val url = request?.url?.toStringOrEmpty() ?: return false
            with(this@FirstDollarWebAppActivity) {
                Timber.d("Determining if we should override url $url")
                val isFirstDollarUrl = LinkRouter.isFirstDollarUrl(url)
                // A URL counts as in-app when LinkRouter reports it as neither external nor a
                // FirstDollar URL.
                val isInApp =
                    (!LinkRouter.isExternalUrl(url) && !isFirstDollarUrl)
                // Three cases. An external URL that is not a FirstDollar URL opens in the browser,
                // if one is available. An in-app URL opens a new WebViewFragment screen. Anything
                // else, meaning FirstDollar URLs or external ones when no browser exists, is
                // offered to LinkRouter, and if LinkRouter does not take it, it loads in this
                // view. Every branch returns true.
                if (BrowserFallback.isBrowserAvailable(this)
                    && !isFirstDollarUrl
                    && !isInApp
                ) {
                    BrowserFallback.openInBrowser(this, url)
                } else if (isInApp) {
                    startActivity(WebViewFragment.createIntent(this, url))
                } else if (!LinkRouter.openIfSpecialScheme(this, url)) {
                    view?.loadUrl(url)
                    return true
                }
            }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs after every finished page, but the state only moves to CONTENT. The spinner
            // therefore disappears after the first load and does not come back.
            progressState = ProgressShowToggle.State.CONTENT
        }
    }

    /**
     * Set by FileChooserChromeClient when the page asks for a file. It is answered by
     * onPathSelected, or with null when the picker result is not OK.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Called by PicturesHandler with a local path, which is wrapped as a single file Uri for the
     * page. Nothing happens if no chooser is pending.
     */
    override fun onPathSelected(imgPath: String) {
        filePathCallback?.onReceiveValue(arrayOf<Uri>(Uri.fromFile(File(imgPath))))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the file picker opened by the media content picker
        if (requestCode == 2306) {
            // On success, the handler resolves the selection and reports it through
            // onPathSelected. Any other result code sends null, which WebView treats as a
            // cancelled selection.
            if (resultCode == Activity.RESULT_OK) {
                mediaContentPicker.onActivityResultForListener(
                    this,
                    requestCode,
                    resultCode,
                    data
                )
            } else {
                filePathCallback?.onReceiveValue(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the handler's cache and drops any pending chooser callback.
        mediaContentPicker.clearCache()
        filePathCallback = null

    }

    private inner class FileChooserChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // We capture the callback so that the picker can communicate back the path of the selected file
            this@FirstDollarWebAppActivity.filePathCallback = filePathCallback;
            // Returning true tells the web view that this code will call the callback later.
            mediaContentPicker.openFilePicker();
            return true;
        }
    }

    companion object {
        const val ARG_URL = "extra_url"

        /**
         * Launcher for this screen. The url passed here becomes initialUrl through the ARG_URL
         * extra.
         */
        fun start(context: Context, url: String) {
            Intent(
                context,
                FirstDollarWebAppActivity::class.java
            ).apply {
                putExtra(ARG_URL, url)
            }.also { context.startActivity(it) }
        }
    }
}
