/*
 * Fills a single ProfileModel from AppConfig and publishes it as the loaded profile state. Clicks
 * on edit profile and edit baby become navigation events.
 */
package com.dordevan.pregnancy.ui.fragment.profile

import androidx.compose.runtime.internal.StabilityInferred
import appconfig.AppConfig
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.profile.BaseProfileViewModel
import java.time.format.FormatStyle

@StabilityInferred(parameters = 0)
class ProfileViewModel(
    repository: OviaRepository,
    private val config: AppConfig
) : BaseProfileViewModel(repository, config) {

    /**
     * getModel always returns this same instance, so what updateModel writes is exactly what
     * showProfile publishes.
     */
    private val profileInputs = ProfileModel()
    override fun getModel(): ProfileModel {
        return profileInputs
    }

    override fun updateModel() {
        // The base update runs first, and then the fields below are set from config.
        super.updateModel()
        with(getModel()) {
            heightUnits = config.heightUnits
            weightUnits = config.weightUnits
            height = config.height
            weight = config.weight
            // With no due date the field becomes an empty string; otherwise the due date is
            // formatted in the LONG style.
            val dueDate =  if(!config.hasNoDueDate()) config.formatDueDate(FormatStyle.LONG) else ""
            this.dueDate = dueDate
            babiesCount = config.babiesCount
            babyNickname = config.babyNickName
            babyGender = config.babyGender
        }
    }

    override fun showProfile() {
        uiState().value = com.britezo.ovia.viewmodel.UiState.Success(
            ProfileState.Loaded(
                getModel()
            )
        )
    }

    override fun onEditProfileClick() {
        navigationEvent().value = com.britezo.ovia.viewmodel.UiEvent.Navigate(ProfileNavigation.EditProfile)
    }

    override fun onEditBabyClick() {
        navigationEvent().value = com.britezo.ovia.viewmodel.UiEvent.Navigate(ProfileNavigation.EditBaby)
    }
}
