package com.britezo.ovia.timeline.mvp

/**
 * What a timeline screen asks of its presenter: the add-menu actions, the filter and the
 * leaderboard ads.
 */
interface TimelineContract {
    fun showWeekPicker()
    fun showBirthdayPicker()
    fun hideDueDateSet()
    fun showProgress2()
    fun showFilter()
    fun showRefreshLabel()
    fun reloadLeaderboardAds(notifyOnAdsAvailable: Boolean)
    fun showOnboardingDueDateFlow()
    fun showDashboardTab()
    fun showGuidelinesTab()
    fun showLearnTab()
    fun filterBy(filter: String?)
    fun hasValue(): Boolean
}
