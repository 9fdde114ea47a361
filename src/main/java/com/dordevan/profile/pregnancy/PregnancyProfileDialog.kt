package com.dordevan.profile.pregnancy

import com.britezo.ovia.model.enums.FertilityGoal

/**
 * Written for the build (missing in the first commit): the dialogs of the pregnancy profile, held
 * by DialogState.AboutDialogShown. ProfileLoaded and AvatarSaved show no dialog (the screen draws
 * only the dialogs it knows, so the class is open rather than sealed).
 */
abstract class PregnancyProfileDialog {
    /** The profile picture could not be saved. */
    data object AvatarUploadError : PregnancyProfileDialog()

    data object LogOut : PregnancyProfileDialog()

    /** Asks for the postpartum details before switching to the postpartum goal. */
    data object PostpartumInfo : PregnancyProfileDialog()

    /** Asks for the cycle details before switching to [goal]. */
    data class CollectCycleInfo(val goal: FertilityGoal) : PregnancyProfileDialog()

    /** Tells what each goal means. */
    data object GoalManagementInfo : PregnancyProfileDialog()

    /** Asks before switching to the past (fertility) data, shown once. */
    data object ViewDataModal : PregnancyProfileDialog()

    data object ToastError : PregnancyProfileDialog()

    data object ProfileLoaded : PregnancyProfileDialog()

    data object AvatarSaved : PregnancyProfileDialog()
}
