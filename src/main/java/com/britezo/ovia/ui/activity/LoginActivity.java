package com.britezo.ovia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Forwards a deep link to subclasses. onDeepLink runs from onCreate, after super.onCreate.
 */
public abstract class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeepLink();
    }

    private boolean handleDeepLink() {
        Bundle args = getIntent().getExtras();
        // Both extras must be present; otherwise the normal login flow proceeds.
        if (args == null || !args.containsKey("deep_link_intent")
                || !args.containsKey("deep_link_auth_code")) {
            return false;
        }
        Intent intent = (Intent) args.get("deep_link_intent");
        String authCode = args.getString("deep_link_auth_code", "");
        // A null intent or an empty auth code counts as no deep link.
        if (intent == null || TextUtils.isEmpty(authCode)) {
            return false;
        }

        onDeepLink(intent, authCode);
        return true;
    }

    /**
     * Called when the activity is launched with a deep link intent and an auth code.
     *
     * @param intent     the deep link intent
     * @param authResult the deep link auth code
     */
    protected abstract void onDeepLink(Intent intent, String authResult);
}
