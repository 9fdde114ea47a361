/*
 * A link span that draws in a fixed colour with an optional underline and, on click, optionally
 * logs a screen view before opening the URL by its kind. The first matching branch wins.
 * App-scheme and mailto URLs go through LinkRouter, external URLs go to the browser fallback, and
 * any other non-empty URL goes to a custom tabs intent carrying the referrer; an empty URL does
 * nothing.
 */
package com.britezo.ovia.utils;

import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import analytics.Analytics;
import app.webview.BrowserFallback;
import app.webview.WebViewFragment;

public class CustomTabUrlSpan extends URLSpan {

    private final String url;
    private final int linkColor;
    private boolean underlineEnabled = true;
    private String trackingId;
    private String referrer;

    public CustomTabUrlSpan(int linkColor, String url) {
        super(url);
        this.linkColor = linkColor;
        this.url = url;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }


    public void setUnderlineEnabled(boolean underlineEnabled) {
        this.underlineEnabled = underlineEnabled;
    }

    @Override
    public void onClick(View view) {
        // Logging happens only when a tracking id has been set, and it runs before navigation.
        if (!TextUtils.isEmpty(trackingId)) {
            Analytics.logScreen(trackingId);
        }

        if (LinkRouter.isOviaSchemeString(url)) {
            LinkRouter.openUrl(view.getContext(), url);
        } else if (LinkRouter.isExternalUrl(url)) {
            BrowserFallback.openInBrowser(view.getContext(), url);
        } else if (LinkRouter.isMailtoString(url)) {
            LinkRouter.openUrl(view.getContext(), url);
        } else if (!TextUtils.isEmpty(url)) {
            Intent i = WebViewFragment.createCustomTabsIntentWithShare(view.getContext(), url, referrer, false);
            view.getContext().startActivity(i);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link colour and underline with the values given to this span.
        ds.setColor(linkColor);
        ds.setUnderlineText(underlineEnabled);
    }
}
