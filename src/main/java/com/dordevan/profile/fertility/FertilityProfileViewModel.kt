/*
 * Drives the fertility profile screen. It owns one FertilityProfileState, fills it from
 * AppPreferences in populateState, and reacts to base-class callbacks by pushing screen content
 * into mutableState or one-off dialog events into mutableProgress. getFentaViaMethod must be
 * assigned before populateState runs. On an error, it clears the local loading flag before handing
 * the error to the base handler.
 */
package com.dordevan.profile.fertility

import adloader.AdLoaderService
import com.dordevan.fentavia.model.FentaViaMethod
import com.dordevan.profile.AdInfoLoader
import com.dordevan.profile.BaseProfileViewModel
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.DeliveryType
import com.britezo.ovia.data.model.enums.TimeTTC
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.viewmodel.DialogState.AboutDialogShown
import com.britezo.ovia.viewmodel.BaseErrorType
import com.britezo.ovia.viewmodel.ScreenState.ContentState
import app.main.AppPreferences

internal class FertilityProfileViewModel(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
    private val adLoaderRestService: AdLoaderService,
    private val adInfoLoader: AdInfoLoader
) : BaseProfileViewModel(
    repository = repository,
    config = config
) {
    // Supplies the current birth control method; must be set before the state is populated
    lateinit var getFentaViaMethod: () -> FentaViaMethod

    /**
     * One instance lasts for the view model's lifetime; getState and each ContentState share this
     * same object, so updates change it in place.
     */
    private val profileState: FertilityProfileState = FertilityProfileState()

    override fun getState(): FertilityProfileState = profileState

    override fun onError(e: Exception, errorType: BaseErrorType?) {
        // Reset before delegating so that a failed request does not leave the flag set to true.
        profileState.isLoadingFlag = false
        super.onError(e, errorType)
    }

    override fun onAvatarUpdateFailed() {
        mutableProgress.value = AboutDialogShown(FertilityStrings)
    }

    override fun populateState() {
        // Base fields are filled first, and the fertility fields below then read from the same
        // config.
        super.populateState()
        profileState.goal = FertilityGoal.parse(config.fertilityGoal)
        profileState.trackingEnabled = !config.isHideFertilityContentEnabled
        profileState.timeTtc = TimeTTC.parse(config.timeTtc)
        // Throws if getFentaViaMethod was never assigned, because it is lateinit.
        profileState.fentaViaMethod = getFentaViaMethod()
        profileState.cycleType = CycleType.parse(config.cycleType)
        // The stored cycle length lands in cycleDay, not in the inherited cycleLength field.
        profileState.cycleDay = config.cycleLength
        profileState.periodDay = config.periodLength
        profileState.postpartumDeliveryDate = config.deliveryDate
        profileState.deliveryType = DeliveryType.parse(config.deliveryType)
        // A stored value that matches no entry becomes UNSPECIFIED.
        profileState.trackPeriod = TrackPeriod.fromValue(config.trackPeriod)
    }

    override fun onProfileLoaded() {
        mutableProgress.value = AboutDialogShown(LogOutEvent.INSTANCE)
    }

    override fun onAvatarSaved() {
        // Wraps the same state in a new ContentState, so observers of mutableState receive a new
        // value.
        mutableState.value = ContentState(ProfileContent(profileState))
        mutableProgress.value =
            AboutDialogShown(AvatarSaved)
    }

    override fun onHealthConditionsChanged() {
        mutableState.value = ContentState(ProfileContent(profileState))
    }
}
