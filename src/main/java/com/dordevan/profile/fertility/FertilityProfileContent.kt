package com.dordevan.profile.fertility

import com.britezo.ovia.viewmodel.DialogsBase
import com.britezo.ovia.viewmodel.ViewState

// Written for the build (missing in the first commit): what FertilityProfileViewModel hands its
// screen, after the pregnancy profile's PregnancyProfileContent and PregnancyProfileDialog.

/** The fertility profile with its current answers. */
data class ProfileContent(val state: FertilityProfileState) : ViewState

/** A new avatar was saved; no dialog shows (the screen draws the new picture). */
data object AvatarSaved : DialogsBase

/** The avatar could not be uploaded; the screen shows the upload error dialog. */
data object FertilityStrings : DialogsBase
