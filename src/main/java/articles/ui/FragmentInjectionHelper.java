/*
 * Static setters that place a preferences tracker and a metrics logger into a fragment's fields
 * from outside it.
 */
package articles.ui;

import app.main.AppPreferences;

import metrics.MetricsLogger;

public abstract class FragmentInjectionHelper {
    public static void setTracker(FragmentBase fragment, AppPreferences tracker) {
        fragment.tracker = tracker;
    }

    public static void setLogger(FragmentBase fragment, MetricsLogger logger) {
        fragment.logger = logger;
    }
}
