/*
 * A fragment that hosts a WebView for the URL and title passed in its arguments, with a
 * progress/content toggle around page loads and an optional share menu. onCreate reads the
 * arguments built by createArguments, and onViewCreated sets up the view and starts the load. The
 * inner WebClient switches the toggle when a page starts and finishes, routes link taps through
 * Utils.handleUrl, closes the host activity on a success URL, and serves image requests from
 * Picasso's cache. loadUrl replaces the page and clears the back history once the new page
 * finishes, and the back key steps through web history before leaving the page.
 */
package com.britezo.ovia.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britezo.ovia.R;
import com.britezo.ovia.services.utils.ImagesFileHandler;
import com.britezo.ovia.ui.activity.BaseWebViewActivity;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.utils.Utils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WebViewFragment extends BaseFragment {
    public static final String TAG = WebViewFragment.class.getSimpleName();
    private String url;
    private String title;
    private String defaultTitle;
    private WebView webView;
    private FullStateToggle stateToggle;
    /**
     * False when an empty title string was passed; the activity title is then left unchanged when
     * the view is created.
     */
    private boolean hasTitle;
    private boolean shareEnabled;
    /**
     * Set by loadUrl and cleared in onPageFinished, so only the first page to finish after a
     * replacement clears the history.
     */
    private boolean clearHistoryOnLoad;

    public static WebViewFragment newInstance(String contractUrl, String defaultTitle) {
        return newInstance(contractUrl, defaultTitle, false);
    }

    public static WebViewFragment newInstance(String contractUrl, String title, boolean shareEnabled) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = createArguments(contractUrl, title, shareEnabled);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    public static Bundle createArguments(String contractUrl, String title, boolean shareEnabled) {
        Bundle bundle = new Bundle();
        bundle.putString("url", contractUrl);
        bundle.putString("title", title);
        bundle.putBoolean("is_share", shareEnabled);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        defaultTitle = getString(R.string.web_view);
        url = getArguments().getString("url");
        // Falls back to the default title when the key is absent or null. An explicit empty title
        // turns hasTitle off instead.
        title = getArguments().getString("title", defaultTitle);
        shareEnabled = getArguments().getBoolean("is_share", false);
        hasTitle = !title.equals("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (hasTitle) {
            getActivity().setTitle(title);
        }
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a URL the toggle starts on content, and onPageStarted then switches it to progress.
        // Without a URL it stays on progress, since nothing is loaded.
        stateToggle = new FullStateToggle(getActivity(),
                view, R.id.web_view,
                hasUrl() ? ProgressShowToggle.State.CONTENT : ProgressShowToggle.State.PROGRESS);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Consumes only back key-down events while the page has history, so back moves
                // through web history first and otherwise falls through to the activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView.canGoBack()) {
                    webView.goBack();
                    result = true;
                }
                return result;
            }
        });

        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (hasUrl()) {
            webView.loadUrl(url);
        }
    }

    private boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    @Override
    public void onDestroy() {
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The share item appears only when sharing was requested and a URL exists.
        if (shareEnabled && hasUrl()) {
            inflater.inflate(R.menu.share_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.share) {
            shareUrl(url);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void shareUrl(String url) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");
        StringBuilder builder = new StringBuilder(getString(R.string.share_message) + "\n");
        // The query string is dropped; for example, "path?x=1" is shared as "path".
        builder.append(url.contains("?") ? url.substring(0, url.indexOf("?")) : url);
        sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        // The same text is also put under sms_body for messaging apps that read that extra.
        sendIntent.putExtra("sms_body", builder.toString());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.select_app_to_share)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 with RESULT_OK reloads the current URL through loadUrl, which also clears
        // the history after it loads.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // URLs starting with this quiz prefix are reloaded on every resume; no other URL is.
        if (hasUrl() && url.startsWith("https://www.app.example/health-quiz?")) {
            webView.loadUrl(url);
        }
    }

    protected void loadUrl(String newUrl) {
        if (!TextUtils.isEmpty(newUrl)) {
            // Also written back to the arguments, so a recreated fragment reads the new URL in
            // onCreate.
            getArguments().putString("url", newUrl);
            url = newUrl;
            clearHistoryOnLoad = true;
            webView.loadUrl(url);
        }
    }

    private class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Callbacks can arrive after the fragment has left its activity, hence the null checks
            // before touching the UI.
            if (getActivity() != null) {
                stateToggle.setState(ProgressShowToggle.State.PROGRESS);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // History is cleared once the replacement page has finished, so back can't return to
            // pages shown before loadUrl.
            if (clearHistoryOnLoad) {
                clearHistoryOnLoad = false;
                webView.clearHistory();
            }
            if (getActivity() != null) {
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
            }

            // The page's own title replaces the activity title only when the title in use is the
            // default one.
            if (title.equals(defaultTitle) && !TextUtils.isEmpty(view.getTitle())
                    && getActivity() != null) {
                getActivity().setTitle(view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops WebView from loading the URL itself. That happens when
            // Utils.handleUrl takes the URL and the host is closed; otherwise the URL is loaded
            // explicitly and false is returned.
            boolean shouldCloseActivity = false;
            if (Utils.handleUrl(view.getContext(), url)) {
                closeActivity();
                shouldCloseActivity = true;
            } else {
                view.loadUrl(url);
            }
            return shouldCloseActivity;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            // On the success URL, the activity is given RESULT_OK and closed. A null response in
            // any branch lets WebView load the request normally.
            if (url.contains("https://www.app.example/device-auth?status=success")) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                }
                closeActivity();
            } else if (Utils.isValidUrl(url) && ImagesFileHandler.isImageFileName(url)) {
                try {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // Looks in Picasso's cache only, because of the OFFLINE policy, and re-encodes
                    // a hit as PNG. With no bitmap or an IOException the response stays null and
                    // WebView fetches the image itself.
                    Bitmap bitmap = Picasso.with(getActivity()).load(url).
                            networkPolicy(NetworkPolicy.OFFLINE).get();
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

                        ByteArrayInputStream bs = new ByteArrayInputStream(
                                os.toByteArray());

                        response = new WebResourceResponse("image/*", "UTF-8", bs);
                    }
                } catch (IOException ignored) {
                    // do nothing
                }
            }
            return response;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            // The API 21+ overload delegates to the string version, so both paths share one
            // implementation.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        private void closeActivity() {
            Activity activity = getActivity();
            // Finishes only BaseWebViewActivity hosts. When the fragment is embedded in any other
            // activity, that activity is left open.
            if (activity != null && activity instanceof BaseWebViewActivity) {
                activity.finish();
            }
        }
    }
}
