package com.britezo.ovia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.main.BaseApplication;

/**
 * The signed-in user's state and the way to the app's main screen.
 */
public final class UserUtils {

    private UserUtils() {
    }

    /**
     * Signed in: an access token is stored and onboarding was passed.
     */
    public static boolean isLoggedIn(Context context) {
        return BaseApplication.getInstance().getPreferences().isSignedIn();
    }

    public static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BaseApplication.getInstance().getMainActivityClass()));
    }
}
