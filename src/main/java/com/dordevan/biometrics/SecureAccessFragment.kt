/*
 * Shows a Compose settings screen, hosted in a fragment, where the user turns PIN unlock and
 * biometric unlock on or off. When the view is created it checks whether strong biometrics can
 * authenticate. If a PIN is stored, it launches PinActivity for a result and leaves the screen
 * unless RESULT_OK comes back. Each resume sends the biometric flag to the view model and bumps a
 * counter that reseeds the PIN toggle. The view model's state picks the layout, and the toggles
 * write straight into its config; clearing the PIN also turns biometrics off.
 */
package com.dordevan.biometrics

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.BrandedThemeValues
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.brandSwitchColors

/**
 * Keeps two values of its own: the biometric flag, computed once per view, and the resume counter.
 * The toggle states live in remembered Compose state, and persisted settings live in the view
 * model's config.
 */
class SecureAccessFragment : BiometricsFragmentBase() {
    /**
     * The view model is scoped to this fragment and is created on first access through
     * getSecureAccessViewModel.
     */
    private val viewModelDelegate: Lazy<SecureAccessViewModel> = viewModels()
    private lateinit var biometricManager: BiometricManager
    /**
     * Stays false until onViewCreated sets it; onViewCreated runs before onResume, so onResume
     * passes the checked value.
     */
    private var biometricAvailable: Boolean = false
    /**
     * Used as the remember key in PinUnlockRow, so each change (for example 1 to 2) drops the old
     * toggle state and reads config.pin again.
     */
    private val resumeCount = mutableStateOf(0)

    /**
     * Registered in a property initializer so registration happens while the fragment is
     * constructed, before it reaches STARTED, as the Activity Result API requires.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleSettingsResult(result)
        }

    // Leaves the screen unless the PIN check succeeded
    private fun handleSettingsResult(result: ActivityResult) {
        // For example, if the user cancels PinActivity, the result is RESULT_CANCELED and the
        // screen is closed.
        if (result.resultCode != RESULT_OK) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun getSecureAccessViewModel(): SecureAccessViewModel {
        return viewModelDelegate.value
    }

    /**
     * These helpers pass reads and writes straight to the MutableState, so every write recomposes
     * the switch and row that read it.
     */
    private fun isPinToggleChecked(toggleState: MutableState<Boolean>): Boolean {
        return toggleState.value
    }

    private fun setPinToggleChecked(
        toggleState: MutableState<Boolean>,
        value: Boolean,
    ) {
        toggleState.value = value
    }

    private fun isBiometricsToggleChecked(toggleState: MutableState<Boolean>): Boolean {
        return toggleState.value
    }

    private fun setBiometricsToggleChecked(
        toggleState: MutableState<Boolean>,
        value: Boolean,
    ) {
        toggleState.value = value
    }

    @Composable
    private fun BiometricsRow() {
        // With no key, config is read only when the row first enters composition; after that the
        // state follows only this row's taps.
        val toggleChecked =
            remember {
                mutableStateOf(getSecureAccessViewModel().config.isBiometricsEnabled)
            }
        val spacing = Sizes
        // The merged semantics and toggleable make the whole row one accessible switch. A tap
        // flips the local state and then saves the new value through setBiometricsEnabled.
        Row(
            modifier =
                Modifier
                    .padding(Sizes.horizontalPadding(), spacing.rowVerticalPadding())
                    .semantics(mergeDescendants = true) {}
                    .toggleable(
                        value = isBiometricsToggleChecked(toggleChecked),
                        onValueChange = {
                            setBiometricsToggleChecked(toggleChecked, !isBiometricsToggleChecked(toggleChecked))
                            getSecureAccessViewModel().config.setBiometricsEnabled(toggleChecked.value)
                        },
                    ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(
                    text = stringResource(R.string.str_secure_access_use_biometrics),
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    text = stringResource(R.string.str_secure_access_biometrics_desc),
                    fontSize = Sizes.secondaryTextSize(),
                )
            }
            // Taking the leftover width pushes the Switch to the end of the row.
            Spacer(modifier = Modifier.weight(1F))

            // The new value passed in is ignored; the handler flips the local state instead, so it
            // matches a tap on the row.
            Switch(
                checked = isBiometricsToggleChecked(toggleChecked),
                onCheckedChange = {
                    setBiometricsToggleChecked(toggleChecked, !isBiometricsToggleChecked(toggleChecked))
                    getSecureAccessViewModel().config.setBiometricsEnabled(isBiometricsToggleChecked(toggleChecked))
                },
                // The row's toggleable semantics describe the switch
                modifier = Modifier.clearAndSetSemantics {},
                colors = brandSwitchColors(),
            )
        }
    }

    @Composable
    private fun PinUnlockRow() {
        val toggleChecked =
            remember(resumeCount.value) {
                // Seeded on every resume from whether a PIN is stored, not from isPinEnabled.
                // Other config changes made outside this row are not reflected until the next
                // resume.
                mutableStateOf(getSecureAccessViewModel().config.pin.isNotEmpty())
            }
        // A tap on the row does nothing while PIN login is required and a PIN is stored. Otherwise
        // the row follows the same branches as the Switch below it.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(Sizes.horizontalPadding(), Sizes.rowVerticalPadding())
                    .semantics(mergeDescendants = true) {}
                    .toggleable(
                        value = isPinToggleChecked(toggleChecked),
                        onValueChange = {
                            if (getSecureAccessViewModel().config.isPinLoginRequired &&
                                getSecureAccessViewModel().config.pin.isNotEmpty()
                            ) {
                                // Returns from the lambda only, so the toggle state stays
                                // unchanged.
                                return@toggleable
                            }
                            if (!isPinToggleChecked(toggleChecked)) {
                                // Worked case: the toggle is off and pin is empty, so PinActivity
                                // starts and the toggle shows on at once. When the user comes
                                // back, onResume bumps resumeCount, and the toggle reseeds from
                                // config.pin, showing whether a PIN was actually saved.
                                if (getSecureAccessViewModel().config.pin.isEmpty()) {
                                    PinActivity.start(requireContext(), 0)
                                } else {
                                    getSecureAccessViewModel().config.pin = ""
                                    getSecureAccessViewModel().config.setBiometricsEnabled(false)
                                }
                            } else {
                                // Turning the toggle off clears the PIN and disables biometrics in
                                // the same step.
                                getSecureAccessViewModel().config.pin = ""
                                getSecureAccessViewModel().config.setBiometricsEnabled(false)
                            }
                            setPinToggleChecked(toggleChecked, !isPinToggleChecked(toggleChecked))
                        },
                    ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(
                    text = stringResource(R.string.str_secure_access_use_pin),
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    text = stringResource(R.string.str_secure_access_pin_desc),
                    fontSize = Sizes.secondaryTextSize(),
                )
            }
            Spacer(modifier = Modifier.weight(1F))

            // The Switch is disabled while PIN login is required, so it takes no input, whatever
            // the stored PIN.
            Switch(
                checked = isPinToggleChecked(toggleChecked),
                onCheckedChange = {
                    if (!isPinToggleChecked(toggleChecked)) {
                        if (getSecureAccessViewModel().config.pin.isEmpty()) {
                            PinActivity.start(requireContext(), 0)
                        } else {
                            getSecureAccessViewModel().config.pin = ""
                            getSecureAccessViewModel().config.setBiometricsEnabled(false)
                        }
                    } else {
                        getSecureAccessViewModel().config.pin = ""
                        getSecureAccessViewModel().config.setBiometricsEnabled(false)
                    }
                    setPinToggleChecked(toggleChecked, !isPinToggleChecked(toggleChecked))
                },
                modifier = Modifier.clearAndSetSemantics {},
                enabled = !getSecureAccessViewModel().config.isPinLoginRequired,
                colors = brandSwitchColors(),
            )
        }
    }

    @Composable
    private fun SecureAccessScreen() {
        // The cast throws unless the state is ScreenState.ContentState whenever this screen composes.
        val screenState =
            getSecureAccessViewModel()
                .state
                .collectAsState()
                .value as ScreenState.ContentState
        // The content is matched by type; any type other than the two below draws nothing.
        val content = screenState.content
        when (content) {
            is BiometricsDisabledState -> {
                Column(modifier = Modifier) {
                    Subtitle()
                    PinUnlockRow()
                    ChangePinButton()
                }
            }
            is BiometricsEnabledState -> {
                // Only the enabled state adds BiometricsRow, between the PIN row and the
                // change-PIN button.
                Column(modifier = Modifier) {
                    Subtitle()
                    PinUnlockRow()
                    BiometricsRow()
                    ChangePinButton()
                }
            }
            else -> {}
        }
    }

    @Composable
    private fun Subtitle() {
        // Padding is applied before fillMaxWidth, so the text spans the full width inside the
        // horizontal padding.
        val modifier =
            Modifier
                .padding(
                    horizontal = Sizes.horizontalPadding(),
                    vertical = Sizes.subtitleVerticalPadding(),
                ).fillMaxWidth()
        Text(
            modifier = modifier,
            text = stringResource(R.string.str_secure_access_memo),
            style = BrandedThemeValues.typography.bodyBase.default,
        )
    }

    @Composable
    private fun ChangePinButton() {
        val modifier =
            Modifier
                .padding(
                    horizontal = Sizes.horizontalPadding(),
                    vertical = Sizes.buttonVerticalPadding(),
                ).fillMaxWidth()
        // Passes 2 as PinActivity's second argument, not the 0 that the PIN toggle passes.
        InverseButton(
            text = stringResource(id = R.string.str_secure_access_access_change_pin),
            modifier = modifier,
            onClick = {
                PinActivity.start(requireContext(), 2)
            },
        )
    }

    @Composable
    override fun ComposableContent() {
        SecureAccessScreen()
    }

    /**
     * A fixed name string returned to the base class.
     */
    override fun getScreenName(): String = "SecureAccessFragment"

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from PinActivity, so the view model gets the
        // availability flag again each time.
        getSecureAccessViewModel().updateBiometricState(biometricAvailable)
        // Incremented after the view model update, so the PIN row reseeds from config on every
        // resume.
        resumeCount.value += 1
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        biometricManager = BiometricManager.from(requireContext())
        // Only BIOMETRIC_STRONG counts. Any other status, such as no hardware or nothing enrolled,
        // leaves the flag false.
        biometricAvailable =
            biometricManager.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG,
            ) == BiometricManager.BIOMETRIC_SUCCESS
        requireActivity().setTitle(R.string.str_secure_access_title)
        // Runs each time the view is created while a PIN is stored. The result goes through
        // settingsLauncher to handleSettingsResult.
        if (getSecureAccessViewModel().config.pin.isNotEmpty()) {
            val intent = PinActivity.createIntent(requireContext(), 4)
            settingsLauncher.launch(intent)
        }
    }

    companion object
}
