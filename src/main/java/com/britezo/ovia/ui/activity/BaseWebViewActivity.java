/*
 * Opens a web page inside a fragment host screen. The static start and createIntent overloads
 * default to a null title and sharing turned off. They pack the URL, title and sharing flag into
 * one bundle stored under the "args" extra. onCreate hands that bundle to a new WebViewFragment
 * placed in the content container.
 */
package com.britezo.ovia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.application.BaseActivityDelegateImpl;
import app.webview.WebViewFragment;

public class BaseWebViewActivity extends BaseActivity {
    public static void start(Context context, String url) {
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        start(context, url, title, false);
    }

    public static void start(Context context, String url, String title, boolean sharingEnabled) {
        context.startActivity(createIntent(context, url, title, sharingEnabled));
    }

    public static Intent createIntent(Context context, String url) {
        return createIntent(context, url, null);
    }

    public static Intent createIntent(Context context, String url, String title) {
        return createIntent(context, url, title, false);
    }

    public static Intent createIntent(Context context, String url, String title,
                                      boolean sharingEnabled) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        // The bundle is built by the fragment's own helper, so this activity never reads the
        // individual keys; onCreate unwraps it with getBundleExtra under the same "args" key, so
        // the two names must stay in step.
        intent.putExtra("args", WebViewFragment.LaunchHelper.createArguments(url, title, sharingEnabled));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        // After recreation the fragment manager restores the fragment under its simple class name,
        // so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            // If the intent carries no "args" extra, getBundleExtra returns null and the fragment
            // starts with null arguments.
            fragment.setArguments(getIntent().getBundleExtra("args"));
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment,
                    WebViewFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        // Supplies the delegate BaseActivity works through, the same kind used for other screens
        // built on BaseActivity.
        return new BaseActivityDelegateImpl(this);
    }
}
