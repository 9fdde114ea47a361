/*
 * Stand-in for BugSense's crash reporter (com.bugsense.trace, an SDK that no registry serves): it
 * reports nothing.
 */
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

    private BugSenseHandler() {
    }

    /** Would start reporting crashes under the given API key; here nothing is reported. */
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
