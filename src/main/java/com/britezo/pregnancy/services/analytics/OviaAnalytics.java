/*
 * Composite analytics entry point that fans every call out to a fixed list of backends, Google
 * Analytics first and then Localytics. newInstance constructs it and runs init, which passes the
 * context to each backend. Later lifecycle and event calls are forwarded unchanged, so each
 * backend decides what to record and which calls it ignores. Backend ordering rules, such as
 * Localytics needing onCreate before onResume, carry through to callers of this class.
 */
package com.britezo.pregnancy.services.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OviaAnalytics implements AnalyticsStrategy {

    /**
     * Built at construction through an anonymous subclass initializer. Adding a backend here makes
     * it receive every forwarded call.
     */
    private List<AnalyticsStrategy> analyticsStrategies = new ArrayList<AnalyticsStrategy>() {{
        add(new GoogleAnalyticsStrategy());
        add(new LocalyticsStrategy());
    }};

    private Context mContext;

    /**
     * Preferred factory: with the plain constructor, the backends stay uninitialised until init is
     * called.
     */
    public static OviaAnalytics newInstance(Context context) {
        final OviaAnalytics ins = new OviaAnalytics();
        ins.init(context);
        return ins;
    }

    public OviaAnalytics() {
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        // There is no exception handling, so a backend that throws stops forwarding to the
        // backends after it.
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.init(context);
        }

    }

    @Override
    public void onCreate(String name) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.onCreate(name);
        }
    }

    @Override
    public void onStart(String name) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.onStart(name);
        }
    }

    @Override
    public void onResume(String name) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.onResume(name);
        }
    }

    @Override
    public void onPause(String name) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.onPause(name);
        }
    }

    @Override
    public void onStop(String name) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.onStop(name);
        }
    }

    @Override
    public void logEvent(String eventName) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.logEvent(eventName);
        }
    }

    @Override
    public void logEvent(String eventName, String attribute) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.logEvent(eventName, attribute);
        }
    }

    @Override
    public void logEvent(String eventName, Map<String, String> attributes) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.logEvent(eventName, attributes);
        }
    }

    @Override
    public void logEvent(Map<String, String> gaEvent) {
        for (AnalyticsStrategy analyticsStrategy : analyticsStrategies) {
            analyticsStrategy.logEvent(gaEvent);
        }
    }
}
