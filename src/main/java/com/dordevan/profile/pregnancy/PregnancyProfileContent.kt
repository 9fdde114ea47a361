package com.dordevan.profile.pregnancy

import com.britezo.ovia.viewmodel.ViewState

/**
 * Written for the build (missing in the first commit): what the pregnancy profile shows, held by
 * ScreenState.ContentState: the profile [model], or a blocking progress while the app switches to
 * the fertility experience.
 */
sealed class PregnancyProfileContent : ViewState {
    data class Content(val model: PregnancyProfileModel) : PregnancyProfileContent()

    data object Loading : PregnancyProfileContent()
}
