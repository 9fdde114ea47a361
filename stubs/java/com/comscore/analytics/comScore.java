/*
 * Stand-in for the comScore analytics SDK (not served here): measures and sends nothing.
 */
package com.comscore.analytics;

import android.content.Context;

public class comScore {
    public static void setAppContext(Context context) {
    }

    public static void setSecure(boolean secure) {
    }

    public static void setCustomerC2(String c2) {
    }

    public static void setPublisherSecret(String secret) {
    }

    public static void enableAutoUpdate(int intervalSeconds, boolean foregroundOnly) {
    }

    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }
}
