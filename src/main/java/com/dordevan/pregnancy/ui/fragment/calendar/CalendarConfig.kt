package com.dordevan.pregnancy.ui.fragment.calendar

import app.util.parseIsoDate
import com.britezo.pregnancy.application.AppConfig
import java.time.LocalDate

// The settings the calendar reads, under the names it reads them: the pregnancy start is the
// first trimester's start that setPregnancyStartDate writes, the due date is the stored ISO date,
// the past-data option follows the view-past-data setting, and the health data privacy is the
// user's Health Connect consent.

internal val AppConfig.pregnancyStartDate: LocalDate?
    get() = firstTrimesterStartDate

internal val AppConfig.dueDate: LocalDate?
    get() = babyDueDate.takeIf { !it.isNullOrEmpty() }?.parseIsoDate()

internal val AppConfig.isViewPastDataEnabled: Boolean
    get() = isShowViewPastDataDialog

internal val AppConfig.healthDataPrivacy: Boolean
    get() = isGoogleHealthConnectConsented
