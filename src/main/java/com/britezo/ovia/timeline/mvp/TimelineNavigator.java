/*
 * Navigation contract whose default methods open links through the host FragmentActivity returned
 * by getHostActivity().
 */
package com.britezo.ovia.timeline.mvp;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.webview.BrowserFallback;
import app.webview.WebViewFragment;

import com.britezo.ovia.utils.LinkRouter;

import time.DisplayMessage;

/**
 * Navigation contract for timeline-originated screens and actions.
 */
public interface TimelineNavigator {
    default void openUrl(String url) {
        LinkRouter.openUrl(getHostActivity(), url);
    }

    void openUri(Uri uri);

    FragmentActivity getHostActivity();

    /**
     * URLs that LinkRouter treats as external go to the browser fallback. Every other link opens
     * through a custom-tabs intent with share support. openInExternal is only passed to that
     * intent builder; it does not choose the branch.
     */
    default void openLinkOrExternal(String link, String title, boolean openInExternal) {
        if (LinkRouter.isExternalUrl(link)) {
            BrowserFallback.openInBrowser(getHostActivity(), link);
        } else {
            getHostActivity().startActivity(
                    WebViewFragment.createCustomTabsIntentWithShare(getHostActivity(), link, title, openInExternal));
        }
    }

    void handleAction(DisplayMessage dismiss);
}
