package com.britezo.ovia.ui.fragment.settings.pushnotifications

import com.britezo.ovia.viewmodel.BaseErrorType
import com.britezo.ovia.viewmodel.ViewState

/*
 * What the push notification settings screen shows. Written for this build: the first commit
 * names these (PushNotificationsViewModel, PushNotificationsFragment) but does not hold them.
 */

/** The settings were loaded: the master entry, then each header followed by its options. */
data class PushNotificationsLoaded(val notifications: List<PushNotificationSetting>) : ViewState

/** The choices were saved (or there was nothing to save); the screen closes. */
data object PushNotificationsSaved : ViewState

/** Saving failed: retrying saves again, where any other error reloads the data. */
data object SaveError : BaseErrorType
