/*
 * Supplies the current AdManagerInfo to code that needs ad settings.
 */
package com.dordevan.adloader.presenters;

import com.britezo.ovia.model.ads.AdManagerInfo;

public interface AdManagerInfoProvider {
    AdManagerInfo getAdManagerInfo();
}
