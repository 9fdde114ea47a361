/*
 * Forwards plain events and single-attribute events to Flurry. init builds the agent from the
 * stored context and API key with logging enabled; screen, user id and lifecycle calls keep the
 * base no-ops.
 */
package com.britezo.ovia.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryStrategy extends AnalyticsStrategy {

    private String apiKey;
    private Context context;


    public FlurryStrategy(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    @Override
    public void init() {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, apiKey);
    }

    @Override
    public void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    @Override
    public void logEventWithAttribute(String event, String attr, String value)
    {
        // Flurry takes attributes as a map, so the one attribute pair becomes a single-entry map.
        Map<String,String> attribMap = new HashMap<String,String>();

        attribMap.put(attr,value);

        FlurryAgent.logEvent(event, attribMap);

    }

}
