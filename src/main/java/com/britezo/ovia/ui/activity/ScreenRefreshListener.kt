package com.britezo.ovia.ui.activity

/** A screen that its host asks to go back to the top, to pause or to load again. */
interface ScreenRefreshListener {
    fun onRefresh()

    fun pausePresenter()

    fun retryLoad()

    fun onRetryRequested()
}
