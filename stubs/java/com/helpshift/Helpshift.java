// Stand-in for the Helpshift support-chat SDK (not on Maven Central): it keeps the installed app id,
// the logged-in user and the metadata in memory; no chat or FAQ screen is shown, and an unread count
// request answers 0 to the listener.
package com.helpshift;

import android.app.Activity;
import android.app.Application;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Helpshift {
    private static String platformId;
    private static Map<String, Object> user;
    private static Map<String, Object> metadata = Collections.emptyMap();
    private static String pushToken;
    private static HelpshiftEventsListener listener;

    private Helpshift() {
    }

    public static synchronized void install(Application application, String platformId, String domain,
                                            Map<String, Object> config) throws UnsupportedOSVersionException {
        // Keeps only the platform id; domain and config are ignored and it never throws, unlike
        // the SDK on an unsupported OS.
        Helpshift.platformId = platformId;
    }

    public static synchronized String getPlatformId() {
        return platformId;
    }

    public static synchronized void login(Map<String, String> userData) {
        user = new HashMap<>(userData);
    }

    public static synchronized Map<String, Object> getUser() {
        return user;
    }

    public static synchronized void logout() {
        user = null;
    }

    public static synchronized void setMetadata(Map<String, Object> data) {
        metadata = new HashMap<>(data);
    }

    public static synchronized void registerPushToken(String token) {
        pushToken = token;
    }

    public static synchronized void setHelpshiftEventsListener(HelpshiftEventsListener eventsListener) {
        listener = eventsListener;
    }

    public static void requestUnreadMessageCount(boolean shouldFetchFromServer) {
        HelpshiftEventsListener current;
        synchronized (Helpshift.class) {
            current = listener;
        }
        if (current != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("count", 0);
            data.put("fromCache", !shouldFetchFromServer);
            // Reports 0 unread at once on the caller's thread.
            current.onEventOccurred("receivedUnreadMessageCount", data);
        }
    }

    /**
     * Opens no screen, unlike the SDK.
     */
    public static void showConversation(Activity activity, Map<String, Object> config) {
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
    }
}
