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

    private val state = PregnancyProfileModel()

    override fun getState(): PregnancyProfileModel = state

    fun onFertilityGoalSelected(fertilityGoal: FertilityGoal) {
        val dialog = when (fertilityGoal) {
            // Choosing TRACKING_PREGNANCY shows no dialog; the function returns before
            // mutableProgress is touched.
            FertilityGoal.TRACKING_PREGNANCY -> return
            FertilityGoal.POSTPARTUM -> {
                PregnancyProfileDialog.Postpartum
            }

            else -> {
                PregnancyProfileDialog.FertilityGoalDialog(fertilityGoal)
            }
        }
        mutableProgress.value = DialogState.AboutDialogShown(dialog)
    }

    fun onTrackingPregnancyClicked() {
        mutableProgress.value = DialogState.AboutDialogShown(PregnancyProfileDialog.TrackingPregnancy)
    }

    fun onViewPastDataClicked() {
        // The past-data dialog appears only once. The flag is cleared before the dialog is shown,
        // so every later click switches the mode directly.
        if (config.isShowViewPastDataDialog) {
            config.isShowViewPastDataDialog = false
            mutableProgress.value = DialogState.AboutDialogShown(PregnancyProfileDialog.ViewPastData)
        } else {
            // The server update runs first. If it throws, the later lines in this block never run
            // and the local mode, theme and push settings stay as they were.
            viewModelScope.safeLaunch {
                repository.updateSelectedExperience(AppMode.OVIA.mode)
                GlomStatusUtil.trackGlometricsStatus(viewModelScope, adLoaderRestService)
                config.appMode = AppMode.OVIA.mode
                // When the repository has no theme, theme 1 is used.
                config.appColorTheme = repository.getAppTheme() ?: 1
                config.sendPushToken = true
                mutableState.value =
                    ScreenState.ContentState(PregnancyProfileContent.Done)
            }
        }
    }

    override fun onAvatarUpdateFailed() {
        mutableProgress.value = DialogState.AboutDialogShown(PregnancyProfileDialog.AvatarUpdateFailed)
    }

    override fun populateState() {
        super.populateState()
        state.heightUnits = config.heightUnits
        state.weightUnits = config.weightUnits
        state.height = config.userHeight
        state.weight = config.prePregnancyWeight
        // In the miscarriage state the due date is left empty. Otherwise a formatted due date is
        // required, and `!!` throws if it is null.
        state.dueDate = if (!config.isMiscarriageState) {
            config.getFormattedBabyDueDate(FormatStyle.LONG)!!
        } else {
            ""
        }
        state.babiesCount = config.babiesCount
        state.babyNickname = config.babyNickName
        state.babyGender = config.babyGender
    }

    override fun onProfileLoaded() {
        mutableProgress.value = DialogState.AboutDialogShown(
            PregnancyProfileDialog.ProfileLoaded
        )
    }

    override fun onAvatarSaved() {
        // Loaded wraps the same state instance that populateState fills.
        mutableState.value = ScreenState.ContentState(PregnancyProfileContent.Loaded(state))
        mutableProgress.value = DialogState.AboutDialogShown(
            PregnancyProfileDialog.AvatarSaved
        )
    }

    override fun onHealthConditionsChanged() {
        mutableState.value = ScreenState.ContentState(PregnancyProfileContent.Loaded(state))
    }
}
