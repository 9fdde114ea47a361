/*
 * Shows and edits a pregnancy profile's baby details in Compose, driven by the view model's state
 * flow. The view model is built with the profile repository and the application's preferences. The
 * UI takes a MyBabyModel from the current content state, sends every edit back through
 * viewModel.setWrapperValue, and calls viewModel.save from the button. A DataSaved state still
 * draws the same form, and a successful save leaves the screen through the activity's back
 * dispatcher; other states draw nothing.
 */
package com.dordevan.profile.pregnancy.mybaby

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.BaseApplication
import com.britezo.ovia.data.model.enums.ConfigEnum
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.profile.remote.profileRepository
import com.britezo.ovia.data.model.enums.BabiesCount
import com.britezo.ovia.data.model.enums.Gender
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.collections.immutable.toPersistentList
import com.britezo.pregnancy.R

/**
 * My baby: how many babies, the baby's nickname (required) and sex. Save sends the changed rows
 * and stores them; a saved screen closes.
 */
@AndroidEntryPoint
class MyBabyFragment : Hilt_MyBabyFragment() {

    /**
     * The factory builds the view model only when the fragment has no stored instance, so the same
     * instance is kept across configuration changes.
     */
    private val viewModel: MyBabyViewModel by viewModels {
        viewModelFactory {
            initializer { MyBabyViewModel(profileRepository(), BaseApplication.getInstance().preferences) }
        }
    }

    override fun getScreenName(): String = "MyBabyFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips setting the title when the fragment has no activity.
        activity?.setTitle(R.string.my_baby)
    }

    @Composable
    override fun ComposableContent() {
        // collectAsState recomposes on each new state; any state or type not matched below renders
        // an empty screen.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> when (val type = state.type) {
                is SettingsInputWithModel -> Content(type.model as MyBabyModel)
                is DataSaved -> {
                    // Keying on the DataSaved value runs the back press once per saved result
                    // instead of on every recomposition; a failed save leaves the form on screen
                    // so it can be corrected.
                    LaunchedEffect(type) {
                        if (type.isSuccess) activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                    // The cast assumes the saved result carries a MyBabyModel; any other model
                    // throws ClassCastException.
                    Content(type.model as MyBabyModel)
                }
                else -> Unit
            }
            else -> Unit
        }
    }

    @Composable
    private fun Content(model: MyBabyModel) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            EnumDropdown(model.babiesCount, BabiesCount.entries, stringResource(R.string.im_pregnant_with))
            val nickname = model.babyNickname
            // Edits go to the view model rather than local state, so the field shows whatever
            // value the next model holds, and isError follows the row's isFlagged check.
            PrimaryTextField(
                value = nickname.value,
                label = stringResource(R.string.provide_baby_nickname),
                isError = nickname.isFlagged(),
                errorText = stringResource(nickname.errorRes),
                onValueChange = { viewModel.setWrapperValue(nickname, it) },
                singleLine = true
            )
            EnumDropdown(model.babySex, Gender.entries, stringResource(R.string.baby_sex))
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier.fillMaxWidth(),
                onClick = { viewModel.save() }
            )
        }
    }

    @Composable
    private fun <T : ConfigEnum> EnumDropdown(row: QuestionItemState<T>, entries: List<T>, label: String) {
        val context = LocalContext.current
        DropdownMenu(
            items = entries.map { DropdownItem(it.getLabel(context), it) }.toPersistentList(),
            value = row.value.getLabel(context),
            label = label,
            onItemChangedListener = { viewModel.setWrapperValue(row, it) }
        )
    }
}
