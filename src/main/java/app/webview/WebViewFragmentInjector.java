package app.webview;

/**
 * What the fragment component does for WebViewFragment (BaseWebFragment.inject). Written for this
 * build with BaseWebFragment.
 */
public interface WebViewFragmentInjector {
    void injectWebViewFragment(WebViewFragment fragment);
}
