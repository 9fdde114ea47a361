package com.britezo.ovia.timeline.mvp

/**
 * What a timeline screen asks of its presenter: the add-menu actions, the filter and the
 * leaderboard ads.
 */
interface TimelineContract {
    fun onMilestonePlusTapped()
    fun onAppointmentPlusTapped()
    fun onUpdateGoalPlusTapped()
    fun onHealthPlusTapped()
    fun onNotePhotoPlusTapped()
    fun onFilterTapped()
    fun reloadLeaderboardAds(notifyOnAdsAvailable: Boolean)
    fun showOnboardingDueDateFlow()
    fun onParentingTapped()
    fun showGuidelinesTab()
    fun onReminderTapped()
    fun filterBy(filter: String?)
    fun hasFilters(): Boolean
}
