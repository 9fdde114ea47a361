/*
 * Forwards screen lifecycle calls and named events to a Localytics session. init only stores the
 * context. onCreate builds and opens the session, onResume reopens it and onPause closes it, and
 * each of these is followed by upload. onCreate must therefore precede the other calls, because
 * mLocalyticsSession is null until then.
 */
package com.britezo.pregnancy.services.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class LocalyticsStrategy implements AnalyticsStrategy{
    private LocalyticsSession mLocalyticsSession;
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(String name) {
        // Localytics initialization
        mLocalyticsSession = new LocalyticsSession(mContext);
        mLocalyticsSession.open(); // open the session
        // Upload pushes queued session data to the server right away.
        mLocalyticsSession.upload();
    }

    @Override
    public void onStart(String name) {

    }

    @Override
    public void onResume(String name) {
        mLocalyticsSession.open(); // open the session
        mLocalyticsSession.upload();
    }

    @Override
    public void onPause(String name) {
        mLocalyticsSession.close(); // close the session
        mLocalyticsSession.upload();
    }

    @Override
    public void onStop(String name) {

    }

    @Override
    public void logEvent(String eventName) {
        // standard Localytics event logging
        if (!TextUtils.isEmpty(eventName)) {
            mLocalyticsSession.tagEvent(eventName);
        }
    }

    @Override
    public void logEvent(String eventName, String attribute) {
        // event logging with attribute
        Map<String, String> attributes = new HashMap<String, String>();
        // A single attribute is wrapped under the fixed key Attribute and routed through the map
        // overload, which also applies the empty-name check.
        attributes.put("Attribute", attribute);
        logEvent(eventName, attributes);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> attributes) {
        //event logging with multiple attributes
        if (!TextUtils.isEmpty(eventName)) {
            mLocalyticsSession.tagEvent(eventName, attributes);
        }
    }

    /**
     * Ignored: map-only events are not sent to this backend.
     */
    @Override
    public void logEvent(Map<String, String> gaEvent) {

    }
}
