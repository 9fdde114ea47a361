/*
 * Fetches ad info through the given service, then reports the presenter's resulting ad info as
 * user properties on the application instance.
 */
package com.dordevan.profile

import app.main.BaseApplication
import com.dordevan.adloader.presenters.AdInfoPresenter
import adloader.AdLoaderService

open class AdInfoLoader(
    private val restService: AdLoaderService,
) {
    open suspend fun loadAdInfo() {
        AdInfoPresenter.fetchAdInfo(restService)
        BaseApplication.getInstance().reportUserPropertiesWithExtras(AdInfoPresenter.getAdInfo(), null)
    }
}
