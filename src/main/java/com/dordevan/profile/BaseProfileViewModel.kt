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

    abstract val state: BaseProfileState

    val userCode: String get() = config.userCode
    val userFirstName: String get() = config.userFirstName

    open fun populateState() {
        with(state) {
            // Loading stays on while email verification is still required.
            isLoading = config.isEmailVerificationRequired
            avatar = config.userAvatar ?: ""
            firstName = config.userFirstName
            lastName = config.userLastName ?: ""
            email = config.userEmail
            birthDate =
                config.userBirthDate?.run { format(DateTimeFormatter.ofPattern("MMMM dd, yyyy")) } ?: ""
            countryOfResidence = config.countryOfResidenceCode
            areaOfResidence = config.areaOfResidence
            zipCode = config.zipCode ?: ""
            isUserEnt = config.isUserEnt
            doctorName = config.doctorName ?: ""
            hospitalName = config.hospitalName ?: ""
            partnerName = config.partnerName ?: ""
            partnerEmail = config.partnerEmail ?: ""
            isUsUser = !AppUtils.isUsUser(config)
            hasCompletePartnerAccount = config.hasBothCompleteAccounts
        }
    }

    fun loadHealthConditionsCount() {
        viewModelScope.safeNetworkCall {
            setHealthConditionsCount(repository.getHealthConditionsCount())
            // Subclasses are notified only after the new count is in state.
            onHealthConditionsChanged()
        }
    }

    fun setHealthConditionsCount(count: Int) {
        state.healthConditionsCount = count
    }

    fun deleteAvatar(removeAvatarFromCache: () -> Unit) {
        // Visit tracking is paused while the avatar request runs; the cancellation callback clears
        // the flag.
        state.suspendedVisitTraking = true
        viewModelScope.safeNetworkCall(
            loadingState = null,
            error = { _, _ ->
                onAvatarUpdateFailed()
            },
            cancellation = {
                state.suspendedVisitTraking = false
            },
        ) {
            repository.deleteProfileImage()
            // The cache is cleared only after the server delete returns, so a failed delete keeps
            // the cached image.
            removeAvatarFromCache()
            state.avatar = ""
            // Clearing the stored avatar makes a later populateState give an empty avatar.
            config.userAvatar = null
        }
    }

    fun updateAvatar(
        avatarUrl: String,
        removeAvatarFromCache: () -> Unit,
    ) {
        state.suspendedVisitTraking = true
        viewModelScope.safeNetworkCall(
            loadingState = null,
            error = { _, _ ->
                onAvatarUpdateFailed()
            },
            cancellation = {
                state.suspendedVisitTraking = false
            },
        ) {
            repository.updateProfileImage(avatarUrl)
            // The URL is fetched again rather than reusing avatarUrl, so state and preferences
            // hold the server's value.
            updateAvatarUrlWithAWSKey(removeAvatarFromCache)
        }
    }

    suspend fun updateAvatarUrlWithAWSKey(removeAvatarFromCache: () -> Unit) {
        val url = repository.getAvatarUrl()
        // The cache is cleared before the new URL is set, so the old image is not reused for it.
        removeAvatarFromCache()
        state.avatar = url
        config.userAvatar = url
    }

    abstract fun onHealthConditionsChanged()

    abstract fun onProfileLoaded()

    abstract fun onAvatarUpdateFailed()

    abstract fun onAvatarSaved()

    init {
        // The count is requested as soon as the view model is created.
        loadHealthConditionsCount()
    }
}
