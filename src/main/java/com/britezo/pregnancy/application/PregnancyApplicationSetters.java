/*
 * Static setters that each write one service into a PregnancyApplication field. The method names
 * do not match the field names; for example, setTracker assigns adLoaderRestService and
 * setRemoteConfig assigns pregnancyRestService.
 */
package com.britezo.pregnancy.application;

import com.dordevan.lookuptools.data.caching.LookupDatabase;
import adloader.AdLoaderService;
import network.RestService;

public abstract class PregnancyApplicationSetters {
    public static void setTracker(PregnancyApplication instance, AdLoaderService tracker) { instance.adLoaderRestService = tracker; }
    public static void setLookupDatabase(PregnancyApplication instance, LookupDatabase lookupDatabase) { instance.lookupDatabase = lookupDatabase; }
    public static void setRemoteConfig(PregnancyApplication instance, RestService remoteConfig) { instance.pregnancyRestService = remoteConfig; }
}
