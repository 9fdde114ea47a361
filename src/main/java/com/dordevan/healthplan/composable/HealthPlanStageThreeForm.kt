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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.dordevan.branding.theme.BrandColors
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.DividerLine
import com.dordevan.branding.theme.views.Paragraph
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.SpacerLine
import com.dordevan.branding.theme.views.SwitchWithLabel
import com.dordevan.branding.theme.views.TextWithLink
import com.dordevan.healthplan.viewmodel.MemberVerification
import com.dordevan.healthplan.HealthPlanResourceIds
import com.britezo.ovia.utils.PhraseLinkifierCompose
import com.britezo.ovia.viewmodel.QuestionItemState

@Composable
fun HealthPlanStageThreeForm(
    stageData: MemberVerification,
    onChangeField: (field: QuestionItemState, newValue: Any) -> Unit = { _, _ -> },
    pinCodeWhatsThis: () -> Unit = { },
    launchSecureAccess: () -> Unit = { },
    onSubmit: () -> Unit = { }
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpacerLine(color = BrandColors.divider)
        if (stageData.verificationData.showCongratulations) {
            CongratulationsToUser(stageData.firstName)
        }
        SpacerLine(color = BrandColors.divider)

        // Starts hidden. It is remembered so the show and hide animation state survives
        // recomposition.
        val errorSummaryVisibleState = remember { MutableTransitionState(false) }
        val errorSummaryFocusRequested = remember { mutableStateOf(false) }
        val bringIntoViewRequester = remember { BringIntoViewRequester() }

        // Show the error summary and scroll it into view whenever the form reports errors.
        LaunchedEffect(stageData.compliance.errors) {
            // Keyed on the error list, so this reruns only when that list changes. It scrolls to
            // the spacer below rather than the summary itself.
            if (stageData.compliance.hasErrors) {
                errorSummaryVisibleState.targetState = true
                // Set on every new error list so the summary can request focus again after a later
                // submit.
                errorSummaryFocusRequested.value = true
                bringIntoViewRequester.bringIntoView()
            } else {
                errorSummaryVisibleState.targetState = false
            }
        }

        // Anchor for bringIntoView. It sits just above the error summary, so scrolling here
        // reveals the summary's top.
        Spacer(
            modifier = Modifier
                .height(Sizes.spacerHeight)
                .bringIntoViewRequester(bringIntoViewRequester)
        )

        Column(modifier = Modifier.padding(horizontal = Sizes.horizontalPadding)) {
            val errors = stageData.compliance.errors
            com.dordevan.branding.theme.views.ErrorSummary(
                errors = errors.map { stringResource(it) },
                errorSummaryFocusRequested = errorSummaryFocusRequested,
                visibleState = errorSummaryVisibleState,
                modifier = Modifier
                    .padding(top = Sizes.sectionPadding)
            )

            DividerLine(modifier = Modifier
                .padding(vertical = Sizes.defaultPadding)
            )
        }
        // The flag is nullable. Null is treated like false and hides the section, and the same
        // holds for the data sharing and HIPAA flags below.
        if (stageData.verificationData.pinCodeEnabled == true) {
            SecuritySection(
                pinEnabled = stageData.compliance.pinEnabled,
                pinCodeWhatsThis = pinCodeWhatsThis,
                launchSecureAccess = launchSecureAccess,
                onChangeField = onChangeField
            )
        }

        // Section header for T&C area
        Paragraph(
            text = stringResource(HealthPlanResourceIds.terms_and_condition_section_title),
            modifier = Modifier,
            textColor = BrandColors.sectionHeaderText,
            backgroundColor = BrandColors.sectionHeaderBackground,
        )
        // The terms switch is always shown, unlike the optional switches that follow.
        val uFVal = stageData.compliance.termsAgreement
        TermsAgreementSwitch(uFVal, onChangeField)

        if (stageData.verificationData.dataSharingEnabled == true) {
            DataSharingSwitch(
                sharingType = stageData.verificationData.dataSharingType,
                sharingValue = stageData.compliance.dataSharing,
                onChangeField = onChangeField
            )
        }

        if (stageData.verificationData.hipaaEnabled == true) {
            val m = stageData.verificationData.hipaaUrl
            // The HIPAA switch links to this URL, so it is skipped when the URL is null or empty
            // even if HIPAA is enabled.
            if (m != null && m.isNotEmpty()) {
                HipaaSwitch(
                    hipaaUrl = stageData.verificationData.hipaaUrl,
                    hipaaOptIn = stageData.compliance.hipaaOptIn,
                    onChangeField = onChangeField
                )
            }
        }

        // Submission is delegated as is; errors come back through compliance and trigger the
        // effect above.
        PrimaryButton(
            text = stringResource(HealthPlanResourceIds.complete_verification),
            onClick = { onSubmit() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Sizes.buttonHorizontalPadding, vertical = Sizes.verticalPadding)
        )
    }
}

// Renders the data sharing switch section and its contextual text.
@Composable
private fun DataSharingSwitch(
    sharingType: Int,
    sharingValue: QuestionItemState,
    onChangeField: (field: QuestionItemState, newValue: Any) -> Unit
) {
    // Only types 1 to 4 have text. Any other value throws during composition, so callers must gate
    // on a supported type.
    val textRes = when (sharingType) {
        1 -> HealthPlanResourceIds.terms_and_condition_hp_data_sharing_1
        2 -> HealthPlanResourceIds.terms_and_condition_hp_data_sharing_2
        3 -> HealthPlanResourceIds.terms_and_condition_hp_data_sharing_3
        4 -> HealthPlanResourceIds.terms_and_condition_hp_data_sharing_4
        else -> throw IllegalStateException("Unsupported data sharing value, value = $sharingType")
    }
    // Type 4 text has no "ask_for_this" phrase, so it gets a plain switch with a clickable label
    // instead of a linkified one.
    if (sharingType == 4) {
        // Render a simple switch without linkified phrase
        val switchPadding = Modifier.padding(
            start = Sizes.contentPadding,
            top = Sizes.switchTopPadding,
            end = Sizes.endPadding
        )
        SwitchWithLabel(
            checked = (sharingValue.value as Int? ?: 0) > 0,
            onCheckedChange = { checked ->
                val newValue = if (checked) sharingType else -1
                onChangeField(sharingValue, newValue)

            },
            modifier = switchPadding,
            label = stringResource(textRes),
            toggleOnLabelClick = true,
            isError = sharingValue.isFlagged,
            errorMessage = stringResource(sharingValue.counter),
            verticalAlignment = Alignment.Top,
            withErrorIcon = true
        )
    } else {
        val long = PhraseLinkifierCompose(messageResId = textRes).addLink(
            "ask_for_this",
            com.britezo.ovia.utils.PhraseLinkifierCompose.LinkSpec(
                titleResId = HealthPlanResourceIds.data_sharing_ask_for_this_link,
                url = "https://guide.example/why-do-we-ask-for-this"
            )
        )
        val switchPadding = Modifier.padding(
            start = Sizes.contentPadding,
            top = Sizes.switchTopPadding,
            end = Sizes.endPadding
        )
        // Link clicks also change the value (isChangeValueOnLinkClick), handled by onLinkClick
        // below.
        long.LinkifiedSwitch(
            checked = (sharingValue.value as Int? ?: 0) > 0,
            onCheckedChange = { checked ->
                val newValue = if (checked) sharingType else -1
                onChangeField(sharingValue, newValue)

            },
            modifier = switchPadding,
            groupToggle = true,
            isError = sharingValue.isFlagged,
            errorMessage = stringResource(sharingValue.counter),
            isChangeValueOnLinkClick = true,
            onLinkClick = {
                val newValue: Int? = sharingValue.value as Int?
                val value: Int = when {
                    // Tapping the link flips the stored value. Only an exact -1 turns it on
                    // (becomes sharingType), and anything else, including null, becomes -1. With
                    // type 2: -1 becomes 2, and 2 or null becomes -1.
                    newValue != null && newValue == -1 -> sharingType
                    else -> -1
                }
                onChangeField(sharingValue, value)
            },
        )
    }
}

// Renders the HIPAA opt-in switch with linkified phrase
@Composable
private fun HipaaSwitch(
    hipaaUrl: String,
    hipaaOptIn: QuestionItemState,
    onChangeField: (field: QuestionItemState, newValue: Any) -> Unit
) {
    val long = PhraseLinkifierCompose(messageResId = HealthPlanResourceIds.terms_and_condition_hp_hipaa_opt_in).addLink(
        "authorization_form",
        com.britezo.ovia.utils.PhraseLinkifierCompose.LinkSpec(
            titleResId = HealthPlanResourceIds.hipaa_authorization_form_link,
            url = hipaaUrl
        )
    )
    val switchPadding = Modifier.padding(
        start = Sizes.contentPadding,
        top = Sizes.switchTopPadding,
        end = Sizes.endPadding
    )
    long.LinkifiedSwitch(
        checked = hipaaOptIn.value == true,
        onCheckedChange = { checked ->
            onChangeField(
                hipaaOptIn,
                checked
            )
        },
        modifier = switchPadding,
        groupToggle = true,
        onLinkClick = {
            val newValue = hipaaOptIn.value as Boolean? ?: false
            onChangeField(hipaaOptIn, !newValue)
        }
    )
}

// Renders the secure access PIN switch and related navigation
@Composable
private fun SecuritySection(
    pinEnabled: QuestionItemState,
    pinCodeWhatsThis: () -> Unit,
    launchSecureAccess: () -> Unit,
    onChangeField: (field: QuestionItemState, newValue: Any) -> Unit
) {
    Column {
        Paragraph(
            text = stringResource(id = HealthPlanResourceIds.security_section_title),
            modifier = Modifier,
            textColor = BrandColors.sectionHeaderText,
            backgroundColor = BrandColors.sectionHeaderBackground,
        )
        val fillMaxWidth = Modifier.padding(
            start = Sizes.defaultPadding,
            top = Sizes.defaultPadding,
            end = Sizes.sectionPadding
        )
        Text(
            text = stringResource(id = HealthPlanResourceIds.security_section_description),
            modifier = fillMaxWidth
        )
        val switchPadding = Modifier.padding(
            start = Sizes.defaultPadding,
            top = Sizes.contentPadding,
            end = Sizes.endPadding,
        )
        // The PIN value must already be a non-null Boolean; the cast throws otherwise.
        SwitchWithLabel(
            checked = pinEnabled.value as Boolean,
            label = stringResource(id = HealthPlanResourceIds.pin_code_switch_label),
            isError = pinEnabled.isFlagged,
            errorMessage = stringResource(pinEnabled.counter),
            withErrorIcon = true,
            onCheckedChange = {
                if (it) {
                    // Turning the PIN on opens secure access first, then stores and reports the
                    // new value. Turning it off only stores and reports.
                    launchSecureAccess()
                }
                pinEnabled.value = it
                onChangeField(pinEnabled, it)
            },
            modifier = switchPadding,
            labelTextContainerGrowth = true,
            labelTextStyle = TextStyle(fontWeight = FontWeight.Medium)
        )
        val verticalArrangement = Modifier
            .padding(
                start = Sizes.defaultPadding,
                bottom = Sizes.verticalPadding,
                end = Sizes.endPadding
            )
        TextWithLink(
            modifier = verticalArrangement,
            message = stringResource(id = HealthPlanResourceIds.pin_code_whats_this_message),
            linkText = stringResource(id = HealthPlanResourceIds.pin_code_whats_this_link),
            onClick = { pinCodeWhatsThis() },
        )
    }
}
