/*
 * Drives the pregnancy profile screen on top of the shared profile view model. It exposes one
 * PregnancyProfileModel as its state and fills it from preferences in populateState. User actions
 * and base-class callbacks post a dialog to mutableProgress or new screen content to mutableState.
 * The past-data action either shows a one-time dialog or switches the app mode in both the
 * repository and preferences before showing a loading state.
 */
package com.dordevan.profile.pregnancy

import adloader.AdLoaderService
import androidx.lifecycle.viewModelScope
import com.dordevan.adloader.utils.GlomStatusUtil
import com.dordevan.profile.BaseProfileViewModel
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import app.main.AppPreferences
import java.time.format.FormatStyle

class PregnancyProfileViewModel(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
    private val adLoaderRestService: AdLoaderService
) : BaseProfileViewModel(repository, config) {

    private val model = PregnancyProfileModel()

    override fun getState(): PregnancyProfileModel = model

    /**
     * TRACKING_PREGNANCY returns before posting anything, and POSTPARTUM gets its own info dialog.
     * Every other goal gets CollectCycleInfo carrying the chosen goal.
     */
    fun onFertilityGoalSelected(fertilityGoal: FertilityGoal) {
        val dialog = when (fertilityGoal) {
            FertilityGoal.TRACKING_PREGNANCY -> return
            FertilityGoal.POSTPARTUM -> {
                PregnancyProfileDialog.PostpartumInfo
            }

            else -> {
                PregnancyProfileDialog.CollectCycleInfo(fertilityGoal)
            }
        }
        mutableProgress.value = DialogState.AboutDialogShown(dialog)
    }

    fun onTrackingPregnancyClicked() {
        mutableProgress.value = DialogState.AboutDialogShown(PregnancyProfileDialog.GoalManagementInfo)
    }

    /**
     * The first call clears the preference flag and only shows ViewDataModal, so every later call
     * goes straight to the mode switch.
     */
    fun onViewPastDataClicked() {
        if (config.isShowViewPastDataDialog) {
            config.isShowViewPastDataDialog = false
            mutableProgress.value = DialogState.AboutDialogShown(PregnancyProfileDialog.ViewDataModal)
        } else {
            // The repository records the experience before preferences change locally. The theme
            // falls back to 1 when the repository returns null, and the Loading content is posted
            // only after all of these steps finish.
            viewModelScope.safeLaunch {
                repository.updateSelectedExperience(AppMode.OVIA.mode)
                GlomStatusUtil.trackGlometricsStatus(viewModelScope, adLoaderRestService)
                config.setAppMode(AppMode.OVIA.mode)
                config.appColorTheme = repository.getAppTheme() ?: 1
                config.isSendPushToken = true
                mutableState.value =
                    ScreenState.ContentState(PregnancyProfileContent.Loading)
            }
        }
    }

    override fun onAvatarUpdateFailed() {
        mutableProgress.value = DialogState.AboutDialogShown(PregnancyProfileDialog.AvatarUploadError)
    }

    /**
     * The base fields are filled first, then the pregnancy-specific values are copied from
     * preferences.
     */
    override fun populateState() {
        super.populateState()
        model.heightUnits = config.heightMeasureUnits
        model.weightUnits = config.weightMeasureUnits
        model.height = config.userHeight
        model.weight = config.prePregnancyWeight
        // In the miscarriage state the due date stays blank. Otherwise the long-format date is
        // used, and the !! throws if preferences return null.
        model.dueDate = if (!config.isMiscarriageState) {
            config.getFormattedBabyDueDate(FormatStyle.LONG)!!
        } else {
            ""
        }
        model.babiesCount = config.babiesCount
        model.babyNickname = config.babyNickname
        model.babyGender = config.babyGender
    }

    override fun onProfileLoaded() {
        mutableProgress.value = DialogState.AboutDialogShown(
            PregnancyProfileDialog.ProfileLoaded
        )
    }

    /**
     * The same model is posted again as content so the screen redraws with the saved avatar, then
     * the confirmation dialog is shown.
     */
    override fun onAvatarSaved() {
        mutableState.value = ScreenState.ContentState(PregnancyProfileContent.Content(model))
        mutableProgress.value = DialogState.AboutDialogShown(
            PregnancyProfileDialog.AvatarSaved
        )
    }

    override fun onHealthConditionsChanged() {
        mutableState.value = ScreenState.ContentState(PregnancyProfileContent.Content(model))
    }
}
