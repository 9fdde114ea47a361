/*
 * Draws the third stage of health plan member verification as one Compose column: an optional
 * greeting, an animated error summary, an optional PIN section, the terms switch, optional
 * data-sharing and HIPAA switches, and a submit button. Field values are never held here; each
 * switch reads its FormField from stageData and reports a change through onChangeField with that
 * field and the new value, so a switch only moves when new stageData arrives. The only local state
 * is the error summary's visibility and focus flags, its scroll requester, and the last valid
 * data-sharing type.
 */
package com.dordevan.healthplan.composable

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.ExperimentalFoundationApi
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.heading
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.Switch
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink
import com.dordevan.healthplan.viewmodel.MemberVerification
import com.dordevan.healthplan.R
import com.britezo.ovia.viewmodel.FormField

/**
 * Every callback defaults to a no-op, so a caller that omits onChangeField gets switches that
 * never change, because their checked state comes only from stageData.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HealthPlanStageThreeForm(
    stageData: MemberVerification,
    onChangeField: (field: FormField<*>, newValue: Any) -> Unit = { _, _ -> },
    pinCodeWhatsThis: () -> Unit = { },
    launchSecureAccess: () -> Unit = { },
    onSubmit: () -> Unit = { }
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Divider(color = BrandColorNames.divider())
        // The greeting appears only for a verified member, but both dividers are drawn either way.
        if (stageData.verificationData.isVerified) {
            CongratulationsToUser(stageData.firstName)
        }
        Divider(color = BrandColorNames.divider())

        // These three objects use remember, not rememberSaveable, so they survive recomposition
        // but start fresh after a configuration change.
        val errorSummaryVisibleState = remember { MutableTransitionState(false) }
        val errorSummaryFocusRequested = remember { mutableStateOf(false) }
        val bringIntoViewRequester = remember { BringIntoViewRequester() }

        // Show the error summary and scroll it into view whenever the form reports errors.
        LaunchedEffect(stageData.compliance.errors) {
            // The effect restarts only when the errors value changes by equality, so a new but
            // equal error list does not scroll the summary into view again.
            if (stageData.compliance.hasErrors()) {
                errorSummaryVisibleState.targetState = true
                errorSummaryFocusRequested.value = true
                // bringIntoView suspends, which is why it runs inside the effect's coroutine
                // rather than directly during composition.
                bringIntoViewRequester.bringIntoView()
            } else {
                // Hiding resets only the visibility target; the focus flag is left as it was.
                errorSummaryVisibleState.targetState = false
            }
        }

        // The requester sits on this spacer, which sits directly above the error summary, so the
        // scroll brings the summary's top area into view.
        Spacer(
            modifier = Modifier
                .height(Sizes.spacerHeight())
                .bringIntoViewRequester(bringIntoViewRequester)
        )

        Column(modifier = Modifier.padding(horizontal = Sizes.horizontalPadding())) {
            val errors = stageData.compliance.errors
            // Each error must be a string resource id, because stringResource resolves it here;
            // the summary is always composed and its visibility comes only from
            // errorSummaryVisibleState.
            ErrorSummary(
                errorMessages = errors.map { stringResource(it) },
                focusRequested = errorSummaryFocusRequested,
                visibleState = errorSummaryVisibleState,
                modifier = Modifier
                    .padding(top = Sizes.sectionPadding())
            )

            Divider(modifier = Modifier
                .padding(vertical = Sizes.defaultPadding())
            )
        }
        // The flag is nullable, so null counts the same as false and hides the section; the
        // data-sharing and HIPAA checks below work the same way.
        if (stageData.verificationData.isPinRequired == true) {
            SecuritySection(
                pinEnabled = stageData.compliance.pin,
                pinCodeWhatsThis = pinCodeWhatsThis,
                launchSecureAccess = launchSecureAccess,
                onChangeField = onChangeField
            )
        }

        // Section header for T&C area
        heading(
            text = stringResource(R.string.terms_and_condition_section_title),
            modifier = Modifier,
            textColor = BrandColorNames.headingTextColor(),
            backgroundColor = BrandColorNames.headingBackgroundColor(),
        )
        val uFVal = stageData.compliance.terms
        TermsAgreementSwitch(uFVal, onChangeField)

        if (stageData.verificationData.isDataSharingRequired == true) {
            // A missing or out-of-range value becomes null: null gives -1 and fails 1..4, the -1
            // sent when the switch is turned off also gives null, and 3 stays 3.
            val currentSharingType = (stageData.compliance.dataSharing.value ?: -1).takeIf { it in 1..4 }
            // This holds the last valid type across recomposition and configuration change and
            // starts at 1, so it is always within 1..4.
            val lastSharingType = rememberSaveable { mutableStateOf(currentSharingType ?: 1) }
            // SideEffect runs only after a composition succeeds. Example: the value is 3, then the
            // member turns the switch off and -1 is stored; the current type becomes null, the
            // saved 3 still picks the text, and turning the switch on again sends 3.
            SideEffect { if (currentSharingType != null) lastSharingType.value = currentSharingType }
            DataSharingSwitch(
                sharingType = currentSharingType ?: lastSharingType.value,
                sharingValue = stageData.compliance.dataSharing,
                onChangeField = onChangeField
            )
        }

        if (stageData.verificationData.isHipaaRequired == true) {
            HipaaSwitch(
                hipaaOptIn = stageData.compliance.hipaaOptIn,
                onChangeField = onChangeField
            )
        }

        // The button is always enabled, and this form checks neither the terms switch nor the
        // errors before calling onSubmit.
        PrimaryButton(
            text = stringResource(R.string.complete_verification),
            onClick = { onSubmit() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Sizes.buttonHorizontalPadding(), vertical = Sizes.verticalPadding())
        )
    }
}

// Renders the data sharing switch section and its contextual text.
@Composable
private fun DataSharingSwitch(
    sharingType: Int,
    sharingValue: FormField<*>,
    onChangeField: (field: FormField<*>, newValue: Any) -> Unit
) {
    // The only caller passes a type within 1..4, so the else branch is not reached from this file.
    val textRes = when (sharingType) {
        1 -> R.string.terms_and_condition_hp_data_sharing_1
        2 -> R.string.terms_and_condition_hp_data_sharing_2
        3 -> R.string.terms_and_condition_hp_data_sharing_3
        4 -> R.string.terms_and_condition_hp_data_sharing_4
        else -> throw IllegalStateException("Unsupported data sharing value, value = $sharingType")
    }
    // The value must be an Int or null, or the cast throws; null counts as 0, so the switch is on
    // only for a positive type. Turning it on sends the type and turning it off sends -1.
    Switch(
        checked = (sharingValue.value as Int? ?: 0) > 0,
        onCheckedChange = { checked -> onChangeField(sharingValue, if (checked) sharingType else -1) },
        modifier = Modifier.padding(start = Sizes.contentPadding(), top = Sizes.switchTopPadding(), end = Sizes.endPadding()),
        text = stringResource(textRes)
    )
}

// Renders the HIPAA opt-in switch with linkified phrase
@Composable
private fun HipaaSwitch(
    hipaaOptIn: FormField<*>,
    onChangeField: (field: FormField<*>, newValue: Any) -> Unit
) {
    // The switch is on only when the value is exactly true; null or any other value shows it off.
    Switch(
        checked = hipaaOptIn.value == true,
        onCheckedChange = { checked -> onChangeField(hipaaOptIn, checked) },
        modifier = Modifier.padding(start = Sizes.contentPadding(), top = Sizes.switchTopPadding(), end = Sizes.endPadding()),
        text = stringResource(R.string.terms_and_condition_hp_hipaa_opt_in)
    )
}

// Renders the secure access PIN switch and related navigation
@Composable
private fun SecuritySection(
    pinEnabled: FormField<*>,
    pinCodeWhatsThis: () -> Unit,
    launchSecureAccess: () -> Unit,
    onChangeField: (field: FormField<*>, newValue: Any) -> Unit
) {
    Column {
        heading(
            text = stringResource(id = R.string.security_section_title),
            modifier = Modifier,
            textColor = BrandColorNames.headingTextColor(),
            backgroundColor = BrandColorNames.headingBackgroundColor(),
        )
        val fillMaxWidth = Modifier.padding(
            start = Sizes.defaultPadding(),
            top = Sizes.defaultPadding(),
            end = Sizes.sectionPadding()
        )
        Text(
            text = stringResource(id = R.string.security_section_description),
            modifier = fillMaxWidth
        )
        val switchPadding = Modifier.padding(
            start = Sizes.defaultPadding(),
            top = Sizes.contentPadding(),
            end = Sizes.endPadding(),
        )
        // Here the value must be a non-null Boolean, or the cast throws, unlike the terms and
        // HIPAA switches, which tolerate other values.
        Switch(
            checked = pinEnabled.value as Boolean,
            text = stringResource(id = R.string.pin_code_switch_label),
            onCheckedChange = {
                if (it) {
                    // Turning the PIN on launches secure access before the field is updated;
                    // turning it off only updates the field.
                    launchSecureAccess()
                }
                onChangeField(pinEnabled, it)
            },
            modifier = switchPadding,
            textStyle = TextStyle(fontWeight = FontWeight.Medium)
        )
        val verticalArrangement = Modifier
            .padding(
                start = Sizes.defaultPadding(),
                bottom = Sizes.verticalPadding(),
                end = Sizes.endPadding()
            )
        Column(modifier = verticalArrangement) {
            // The explanation text sits above the link that calls pinCodeWhatsThis.
            Text(stringResource(id = R.string.pin_code_whats_this_message))
            WhatsThisInfoTextLink(
                text = stringResource(id = R.string.pin_code_whats_this_link),
                onClick = { pinCodeWhatsThis() },
            )
        }
    }
}

/** Greets the member by first name once the plan has verified them. */
@Composable
private fun CongratulationsToUser(firstName: String) {
    // The first name is passed as a format argument to the greeting string.
    Text(
        text = stringResource(R.string.hp_congratulations, firstName),
        style = AppTypography.titleStyle(),
        modifier = Modifier.padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.verticalPadding())
    )
}

/** The terms switch, which the member must turn on to finish. */
@Composable
private fun TermsAgreementSwitch(
    terms: FormField<*>,
    onChangeField: (field: FormField<*>, newValue: Any) -> Unit
) {
    // As with HIPAA, the switch is on only when the value is exactly true, and each toggle passes
    // the new Boolean straight to onChangeField.
    Switch(
        checked = terms.value == true,
        onCheckedChange = { onChangeField(terms, it) },
        modifier = Modifier.padding(start = Sizes.contentPadding(), top = Sizes.switchTopPadding(), end = Sizes.endPadding()),
        text = stringResource(R.string.hp_terms)
    )
}
