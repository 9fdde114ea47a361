/*
 * Shows one URL in a WebView inside a host activity, driven by the arguments Bundle that the
 * companion factories build and that onCreate reads back under the KEY_ constants. Internal links
 * get user access parameters appended before loading. The WebViewClient routes each navigation:
 * external links may go to a browser, links accepted by LinkRouter.isFirstDollarUrl go to
 * launchFirstDollarWebApp, and the rest load here. Image requests are answered from Picasso's
 * cache, and certain URLs finish the host activity. reloadUrl sets reloadPending so the next
 * finished page clears the history.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.main.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.LinkRouter
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import com.britezo.pregnancy.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.squareup.phrase.Phrase
import timber.log.Timber
import util.toStringOrEmpty

/**
 * This class loads and shows some web content for url it is passed.
 * If you create this fragment without using one of the factory methods, it will look for the URL
 * in arguments with name [KEY_URL].
 */
open class WebViewFragment : BaseWebFragment() {

    /**
     * Must be assigned before onCreate, because appendUserParams reads userType from it for
     * internal links.
     */
    lateinit var appInfo : INetworkInfoProvider

    /**
     * Must be assigned before onCreate; it supplies the user code and app mode that are added to
     * internal links.
     */
    lateinit var config: AppPreferences


    /**
     * Must be assigned before a URL matching LinkRouter.isFirstDollarUrl is loaded or navigated
     * to, or reading this lateinit property throws.
     */
    lateinit var launchFirstDollarWebApp: (Context, String) -> Unit

    /**
     * Cleared in onDestroy, so every use goes through safe calls.
     */
    private var webView: WebView? = null
    private var hasTitle = false
    private var progressToggle: ProgressToggleHelper? = null
    /**
     * Set by reloadUrl and consumed by the next onPageFinished, which clears the back history
     * once.
     */
    private var reloadPending = false

    private var url: String? = null
    private var defaultTitle: String? = null
    /**
     * Bundle.getString with a default falls back to defaultTitle when the argument is missing or
     * null.
     */
    private lateinit var title: String
    private var isShare = false
    private var customTabsRedirect = false
    private var closeAfterRedirect = true

    override fun getScreenName(): String {
        return "WebViewFragment"
    }

    /**
     * Only request code 3 with RESULT_OK is handled; it reloads the current URL through reloadUrl.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    reloadUrl(url)
                }
            }
        }
    }

    /**
     * defaultTitle must be read before title because it is title's fallback, and hasTitle is
     * derived last from the resolved title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val arguments = requireArguments()
        defaultTitle = this.getString(R.string.web_view_default_title)
        url = appendUserParams(arguments.getString(KEY_URL))
        title = arguments.getString(KEY_TITLE, defaultTitle)
        isShare = arguments.getBoolean(KEY_IS_SHARE, false)
        customTabsRedirect = arguments.getBoolean(KEY_CUSTOM_TABS_REDIRECT)
        closeAfterRedirect = arguments.getBoolean(KEY_CLOSE_AFTER_REDIRECT, true)
        hasTitle = title.isNotEmpty()
    }

    /**
     * The URL is first normalized by BrowserFallback; only non-empty internal links get the user
     * code, app mode and user type added, and anything else is returned as normalized.
     */
    private fun appendUserParams(url: String?): String? {
        var urlToOpen = BrowserFallback.normalizeUrl(url)
        if (!urlToOpen.isNullOrEmpty() && LinkRouter.isInternalLink(urlToOpen)) {
            val userCode = config.getUserCode()
            urlToOpen = LinkRouter.addAccessParams(
                urlToOpen,
                userCode, config.getAppMode().mode.toString(), appInfo.userType
            )
        }
        return urlToOpen
    }

    /**
     * The share item appears only when sharing was requested and a URL is present.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (isShare && !TextUtils.isEmpty(url)) {
            inflater.inflate(R.menu.menu_fragment_share, menu)
        }
    }

    /**
     * The activity title is set only when the resolved title is non-empty.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (hasTitle) {
            requireActivity().title = title
        }
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onDestroy() {
        webView = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            R.id.share -> shareApp() // use method for share click event
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressToggle = ProgressToggleHelper(activity, view, R.id.web_view, ProgressShowToggle.State.PROGRESS)
        webView = view.findViewById(R.id.web_view)
        webView?.apply {
            // On release of the back key, navigates back in the page history and consumes the
            // event; when there is no history it returns false so the host handles back.
            setOnKeyListener { view: View?, keyCode: Int, event: KeyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    if (webView != null && webView!!.canGoBack()) {
                        webView!!.goBack() //using for back key
                        return@setOnKeyListener true
                    }
                }
                false
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Clearing history only after the reloaded page finishes stops back navigation
                    // from returning to pages shown before the reload.
                    if (reloadPending) {
                        reloadPending = false
                        webView?.clearHistory()
                    }
                    if (activity != null) {
                        progressToggle?.setState(ProgressShowToggle.State.CONTENT)
                    }
                    val pageTitle = view?.title

                    // The page's title replaces the activity title only when no custom title was
                    // given; `url` here is this callback's parameter, and a page whose title is
                    // just its URL leaves the activity title null.
                    if (this@WebViewFragment.title == defaultTitle && pageTitle != null && pageTitle.isNotEmpty()) {
                        activity?.title = if (pageTitle == url) null else pageTitle
                    }
                    // A local broadcast is sent after every finished page while the fragment has a
                    // context.
                    val intent = Intent("pop_up_ad_ready")
                    this@WebViewFragment.context?.let {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                    }
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?,
                ): WebResourceResponse? {
                    // WebView invokes this off the main thread, so the blocking Picasso get below
                    // does not stall the UI.
                    if (request?.url == null) return null

                    val urlString = request.url?.toString()
                    Timber.d("Determining if we should intercept request $urlString")
                    // A request starting with the fixed device-auth success prefix, or containing
                    // LINK_TO_CLOSE_WEB_VIEW, reports RESULT_OK and finishes the host. Returning
                    // null lets the request itself go ahead normally.
                    if (urlString?.startsWith("https://user.sample-app.example/device-auth?status=success") == true
                        || urlString?.contains(LINK_TO_CLOSE_WEB_VIEW) == true) {
                        activity?.setResult(Activity.RESULT_OK)
                        closeHost()
                        return null
                    }
                    if (LinkRouter.isHttpString(urlString) && AppUtils.isImageUrl(urlString)) {
                        try {
                            val baos = ByteArrayOutputStream()
                            // NetworkPolicy.OFFLINE reads only Picasso's caches; a miss throws
                            // IOException, which is swallowed so the method falls through to null
                            // and the WebView fetches the image itself.
                            val bm = Picasso.get().load(urlString).networkPolicy(NetworkPolicy.OFFLINE).get() ?: return null
                                // A cached image is re-encoded as PNG at quality 100 and served as
                                // the response body.
                                bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            val byteArrayInputStream = ByteArrayInputStream(baos.toByteArray())
                            return WebResourceResponse("image/*", "UTF-8", byteArrayInputStream)
                        } catch (e: IOException) {
                        }
                    }
                    return null
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    if (request?.url == null) return false

                    val requestUrl = request.url.toStringOrEmpty()
                    Timber.d("Determining if we should override url $requestUrl")
                    // isInternal means neither external nor matching isFirstDollarUrl, so the
                    // first branch below is taken only for external links.
                    val isFirstDollarUri: Boolean = LinkRouter.isFirstDollarUrl(requestUrl)
                    val isInternal = !LinkRouter.isExternalUrl(requestUrl) && !isFirstDollarUri
                    when {
                        // External links open in a browser only when redirects were requested and
                        // a browser exists; otherwise they fall through to the next branch and
                        // load in this WebView.
                        customTabsRedirect && BrowserFallback.isBrowserAvailable(this@WebViewFragment.context)
                            && !isFirstDollarUri && !isInternal -> {
                            BrowserFallback.openInBrowser(this@WebViewFragment.context, requestUrl)
                            if (closeAfterRedirect) {
                               closeHost()
                            }
                        }

                        // Special schemes are handed to LinkRouter.openIfSpecialScheme; any other
                        // URL is loaded manually into this view. Both paths end by returning true,
                        // so this method never lets the WebView navigate on its own.
                        !isFirstDollarUri -> if (this@WebViewFragment.context?.let { LinkRouter.openIfSpecialScheme(it, requestUrl) } != true) {
                            view?.loadUrl(requestUrl)
                            return true
                        }

                        else -> {
                            // With no context attached, the launch is skipped but the host is
                            // still finished.
                            this@WebViewFragment.context?.let {
                                launchFirstDollarWebApp(it, requestUrl)
                            }
                            closeHost()
                        }
                    }
                    return true
                }
            }
            with (settings) {
                // JavaScript is enabled for every page, whatever the URL.
                javaScriptEnabled = true
            }
            // The extra settings depend only on the initial URL: a WebChromeClient is needed for
            // pages that open windows from script, focus lets the page receive key input, and DOM
            // storage lets scripts use local storage.
            if (LinkRouter.isLabcorpUrl(this@WebViewFragment.url)) {
                webChromeClient = WebChromeClient()
                with (settings) {
                    javaScriptCanOpenWindowsAutomatically = true
                }
                isFocusable = true
                isFocusableInTouchMode = true
                with (settings) {
                    domStorageEnabled = true
                }
            }
        }
        // Loading happens after the clients and settings are set, so the first page already goes
        // through them.
        loadCurrentUrl()
    }

    private fun shareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The message is the formatted share text, a newline, then the current URL with its query
        // string removed, which also drops any appended user parameters; "page?code=1" becomes
        // "page".
        val shareMessage = StringBuilder(
            Phrase.from(resources, R.string.share_app_message)
                .put("share_app_url", "https://www.sample-app.example/join/?utm_channel=inapp&utm_adset=usershare")
                .format().toString() + "\n"
        )
        if (url != null) {
            if (url!!.contains("?")) {
                val newUrl = url!!.substring(0, url!!.indexOf("?"))
                shareMessage.append(newUrl)
            } else {
                shareMessage.append(url)
            }
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.toString())
        // The same text goes in EXTRA_TEXT and in "sms_body" so that both general share targets
        // and SMS apps pick it up.
        shareIntent.putExtra("sms_body", shareMessage.toString())
        startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_chooser_title)))
    }

    protected fun loadCurrentUrl() {
        Timber.d("Loading URL $url")
        val urlString = url
        // A URL matching isFirstDollarUrl is handed to launchFirstDollarWebApp and the host is
        // finished instead of loading it; a null or empty URL loads nothing.
        if (LinkRouter.isFirstDollarUrl(urlString)) {
            context?.let {
                launchFirstDollarWebApp(it, url!!)
            }
            closeHost()
        } else if (!urlString.isNullOrEmpty()) {
            webView?.loadUrl(urlString)
        }
    }

    protected fun reloadUrl(url: String?) {
        Timber.d("Being asked to reload URL $url")
        val appendedUrl = appendUserParams(url)
        Timber.d("Actually loading URL $appendedUrl")
        if (!appendedUrl.isNullOrEmpty()) {
            // The arguments keep the URL without user params while the field keeps the appended
            // one, so the URL that onCreate reads back on re-creation gets the params added once.
            requireArguments().putString(KEY_URL, url)
            this.url = appendedUrl
            reloadPending = true
            webView?.loadUrl(appendedUrl)
        }
    }

    protected fun closeHost() {
        // Does nothing when the fragment is detached from an activity.
        activity?.finish()
    }

    /**
     * Every factory builds its Bundle through createArguments, and the custom-tabs variants and
     * newFragment add the redirect flags. createIntent reaches createIntentWithShare with a null
     * title and no share button.
     */
    companion object LaunchHelper {

        @JvmStatic
        fun createIntentWithShare(
            context: Context?,
            url: String?,
            title: String?,
            isShare: Boolean,
        ): Intent {
            return BaseFragmentHolderActivity.createLaunchIntent(
                context,
                "WebViewFragment",
                createArguments(url, title, isShare),
            )
        }

        fun createIntent(context: Context?, url: String?): Intent {
            return createIntentWithTitle(context, url, null)
        }

        @JvmStatic
        fun createIntentWithTitle(context: Context?, url: String?, title: String?): Intent {
            return createIntentWithShare(context, url, title, false)
        }

        /**
         * Create Web-view fragment intent which launches [BaseFragmentHolderActivity] with [WebViewFragment]
         * and redirects external links to custom tabs
         * @param context Context
         * @param url URL
         * @param title Title of webview
         * @param isShare if should show share button to share web URL
         */
        @JvmStatic
        fun createCustomTabsIntentWithShare(context: Context?, url: String?, title: String?, isShare: Boolean): Intent {
            return createCustomTabsIntent(context, url, title, isShare)
        }

        /**
         * Always enables custom-tabs redirection; closeAfterRedirect decides whether the host
         * finishes after an external link opens in a browser.
         */
        fun createCustomTabsIntent(
            context: Context?,
            url: String?,
            title: String?,
            isShare: Boolean,
            closeAfterRedirect: Boolean = true,
        ): Intent {
            val arguments = createArguments(url, title, isShare).apply {
                putBoolean(KEY_CUSTOM_TABS_REDIRECT, true)
                putBoolean(KEY_CLOSE_AFTER_REDIRECT, closeAfterRedirect)
            }
            return BaseFragmentHolderActivity.createLaunchIntent(
                context,
                "WebViewFragment",
                arguments,
            )
        }

        /**
         * A null context yields a null title, which onCreate replaces with the default title.
         */
        fun createCustomTabsIntent(
            context: Context?,
            url: String?,
            titleRes: Int,
            isShare: Boolean,
            closeAfterRedirect: Boolean = true,

            ): Intent {
            return createCustomTabsIntent(
                context,
                url,
                context?.getString(titleRes),
                isShare,
                closeAfterRedirect,
            )
        }

        /**
         * A null title is stored as null, which onCreate turns into the default title; the
         * redirect flags are left out, so onCreate reads false and true for them.
         */
        fun createArguments(url: String?, title: String?, isShare: Boolean): Bundle {
            return Bundle().apply {
                putString(KEY_URL, url)
                putString(KEY_TITLE, title)
                putBoolean(KEY_IS_SHARE, isShare)
            }
        }

        /**
         * Create new instance of Web-view fragment i.e [WebViewFragment]
         *
         * @param url URL of web page
         * @param title Title to use as the label for the returned fragment.
         * @param isShare if should show share button to share web URL
         */
        @JvmStatic
        @JvmOverloads
        fun newFragment(
            url: String?,
            title: String? = null,
            isShare: Boolean = false,
            customTabsRedirect: Boolean = false,
            closeAfterRedirect: Boolean = true,
        ): WebViewFragment {
            // Unlike the intent factories, this always writes both redirect flags, using the
            // values passed in.
            return WebViewFragment().apply {
                arguments = createArguments(url, title, isShare)
            }.also { webFrag ->
                webFrag.arguments = webFrag.arguments?.apply {
                    putBoolean(KEY_CUSTOM_TABS_REDIRECT, customTabsRedirect)
                    putBoolean(KEY_CLOSE_AFTER_REDIRECT, closeAfterRedirect)
                }
            }
        }

        /**
         * These keys must match what onCreate reads; reloadUrl rewrites KEY_URL.
         */
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_IS_SHARE = "is_share"
        const val KEY_CUSTOM_TABS_REDIRECT = "custom_tabs_redirect"
        const val KEY_CLOSE_AFTER_REDIRECT = "close_webview_after_redirect"
        /**
         * Any intercepted request URL containing this substring finishes the host with RESULT_OK.
         */
        const val LINK_TO_CLOSE_WEB_VIEW = "close-webview"
    }
}
