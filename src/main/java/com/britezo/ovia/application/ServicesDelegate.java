/*
 * Supplies the shared REST service, configuration store and analytics object through one
 * interface, so a caller needs only this delegate.
 */
package com.britezo.ovia.application;

import com.britezo.ovia.analytics.OviaAnalytics;
import com.britezo.ovia.network.OviaRestService;

public interface ServicesDelegate
{
    OviaRestService getRestService();
    OviaConfiguration getConfiguration();
    OviaAnalytics getAnalytics();
}
