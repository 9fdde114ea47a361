/*
 * Shared base for profile screens. It copies stored preferences into a state object that
 * subclasses supply, loads a health-conditions count, and deletes or replaces the profile avatar
 * through the repository. Avatar operations set isSubscribed on the state while a request runs and
 * clear it in cleanup. On error they call onAvatarUpdateFailed, and on success they update both
 * the state and the preferences.
 */
package com.dordevan.profile

import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.AbstractViewModel
import java.time.format.DateTimeFormatter

abstract class BaseProfileViewModel(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
) : AbstractViewModel() {
    private val initialState: BaseProfileState = BaseProfileState()

    abstract fun getState(): BaseProfileState

    val userCode: String get() = config.userCode
    val userFirstName: String get() = config.userFirstName

    open fun populateState() {
        with(getState()) {
            isLoading = config.isEmailVerificationRequired
            lastPeriodDate = config.userAvatar ?: ""
            firstName = config.userFirstName
            nickname = config.userLastName ?: ""
            babyName = config.userEmail
            deliveryHospital =
                config.userBirthDate?.run { format(DateTimeFormatter.ofPattern("MMMM dd, yyyy")) } ?: ""
            referralSource = config.countryOfResidenceCode
            birthPlan = config.areaOfResidenceCode
            prenatalCareNotes = config.zipCode ?: ""
            isPregnant = config.isUserEnt
            emergencyContact = config.doctorName ?: ""
            medicalNotes = config.hospitalName ?: ""
            partnerName = config.partnerName ?: ""
            ovulationDate = config.partnerEmail ?: ""
            // Set to the negation of AppUtils.isUsUser for these preferences.
            hasAcceptedTerms = !AppUtils.isUsUser(config)
            hasCompletedSetup = config.hasBothCompleteAccounts()
        }
    }

    fun loadHealthConditionsCount() {
        // Runs without a progress indicator. The count is stored in cycleLength before subclasses
        // are notified through onHealthConditionsChanged.
        viewModelScope.safeLaunch(progressIndicator = null) {
            setHealthConditionsCount(repository.getHealthConditionsCount())
            onHealthConditionsChanged()
        }
    }

    fun setHealthConditionsCount(count: Int) {
        getState().cycleLength = count
    }

    fun deleteAvatar(removeAvatarFromCache: () -> Unit) {
        // Set before the launch and reset in cleanup, so it reads true while the delete request is
        // in flight.
        getState().isSubscribed = true
        viewModelScope.safeLaunch(
            progressIndicator = null,
            onError = { _, _ ->
                onAvatarUpdateFailed()
            },
            cleanup = {
                getState().isSubscribed = false
            },
        ) {
            // Local copies are cleared only after the remote delete returns, so a call that throws
            // leaves the cache, the state and the stored avatar as they were.
            repository.deleteProfileImage()
            removeAvatarFromCache()
            getState().lastPeriodDate = ""
            config.userAvatar = null
        }
    }

    fun updateAvatar(
        avatarUrl: String,
        removeAvatarFromCache: () -> Unit,
    ) {
        getState().isSubscribed = true
        viewModelScope.safeLaunch(
            progressIndicator = null,
            onError = { _, _ ->
                onAvatarUpdateFailed()
            },
            cleanup = {
                getState().isSubscribed = false
            },
        ) {
            repository.updateProfileImage(avatarUrl)
            // After the upload, the URL is fetched again from the repository instead of reusing
            // avatarUrl, and that returned value is what gets stored.
            updateAvatarUrlWithAWSKey(removeAvatarFromCache)
        }
    }

    /**
     * Clears the cached image first, then writes the repository's URL to both the state and the
     * preferences.
     */
    suspend fun updateAvatarUrlWithAWSKey(removeAvatarFromCache: () -> Unit) {
        val url = repository.getAvatarUrl()
        removeAvatarFromCache()
        getState().lastPeriodDate = url
        config.userAvatar = url
    }

    abstract fun onHealthConditionsChanged()

    abstract fun onProfileLoaded()

    abstract fun onAvatarUpdateFailed()

    abstract fun onAvatarSaved()

    init {
        // Starts the health-conditions count load as soon as the view model is constructed.
        loadHealthConditionsCount()
    }
}
