/*
 * Renders the second stage of a health plan form from a PartnerMemberInfo snapshot: a title, an
 * animated error summary, required fields for name, birth date and postal code, an optional
 * enrollment code field, an optional terms switch, and a button. The composable keeps no form
 * values itself. Every edit goes out through onChangeField with the field object and the new
 * value, and taps go to onSubmit, so the caller must update stageTwoData before changes appear.
 * Two partnerInfo flags shape the layout: checked adds the enrollment code field and its help
 * link, while expanded hides the terms section and changes the button label. Local remembered
 * state only tracks the error summary's visibility, its focus request and the scroll requester
 * that reveals it.
 */
package com.dordevan.healthplan.composable

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import androidx.compose.foundation.ExperimentalFoundationApi
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.Switch
import com.dordevan.branding.theme.views.TextRequiredFields
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink
import com.dordevan.healthplan.data.model.ui.ComplianceDataUi
import com.dordevan.healthplan.data.model.UserInfoUiModel
import com.dordevan.healthplan.data.model.ui.ToggleState
import com.dordevan.healthplan.viewmodel.PartnerMemberInfo
import com.dordevan.healthplan.R
import com.britezo.ovia.viewmodel.FormField

/**
 * Values are read only from stageTwoData, so with the default no-op onChangeField the fields would
 * never change as the user types.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HealthPlanStageTwoForm(
    stageTwoData: PartnerMemberInfo,
    enrollmentCodeWhatsThis: () -> Unit = {},
    onChangeField: (FormField<*>, Any) -> Unit = { _, _ -> },
    onSubmit: () -> Unit = {},
) {
    // These are read again on each recomposition, so a new stageTwoData from the caller is
    // reflected right away.
    val partnerInfo = stageTwoData.partnerInfo
    val userInfo = stageTwoData.userInfo
    val complianceInfo = stageTwoData.complianceInfo

    Column {
        // Only the form content gets this padding, while the outer Column lets the heading band
        // and button set their own spacing.
        Column(
            modifier = Modifier.padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.sectionSpacing()),
        ) {
            Text(
                modifier = Modifier.semantics { heading() },
                text = stringResource(id = R.string.hp_details_title),
                style = AppTypography.titleStyle(),
                fontSize = Sizes.titleFontSize()
            )
            Text(
                modifier = Modifier.padding(top = Sizes.textSpacing()),
                text = stringResource(id = R.string.hp_details_subtitle)
            )

            // These are remembered across recompositions, so the summary's animation target and
            // focus request survive while the error lists change. The summary starts hidden.
            val errorSummaryVisibleState = remember { MutableTransitionState(false) }
            val errorSummaryFocusRequested = remember { mutableStateOf(false) }
            val bringIntoViewRequester = remember { BringIntoViewRequester() }

            // The effect restarts whenever either error key differs from the previous composition.
            // If any error exists, it shows the summary, asks for focus and scrolls to it.
            // Otherwise it only hides the summary and leaves the focus flag unchanged.
            LaunchedEffect(userInfo.getErrors(), complianceInfo.errors) {
                if (userInfo.getErrors().isNotEmpty() || complianceInfo.hasErrors()) {
                    errorSummaryVisibleState.targetState = true
                    errorSummaryFocusRequested.value = true
                    // bringIntoView is a suspend call, which is why it runs inside the effect. It
                    // scrolls to the Spacer registered below, which sits directly above the
                    // summary.
                    bringIntoViewRequester.bringIntoView()
                } else {
                    errorSummaryVisibleState.targetState = false
                }
            }

            // Scroll target used to reveal the error summary
            Spacer(
                modifier = Modifier
                    .height(Sizes.spacerHeight())
                    .bringIntoViewRequester(bringIntoViewRequester)
            )

            // User errors are listed first, then compliance errors. User errors come back untyped
            // and are cast to Int, so every entry must be a string resource id or the cast throws.
            ErrorSummary(
                errorMessages = userInfo.getErrors().map { stringResource(id = it as Int) } +
                        complianceInfo.errors.map { stringResource(id = it) },
                focusRequested = errorSummaryFocusRequested,
                visibleState = errorSummaryVisibleState,
                modifier = Modifier.padding(top = Sizes.errorSummarySpacing())
            )
            TextRequiredFields(
                modifier = Modifier.padding(top = Sizes.sectionSpacing())
            )
            // Each field reads its value, error flag and error id from its own FormField and sends
            // edits back keyed by that same FormField. errorText is resolved even when hasError is
            // false, so error must always hold a valid resource id.
            PrimaryTextField(
                value = userInfo.firstName.value,
                label = stringResource(id = R.string.hp_first_name),
                modifier = Modifier.padding(top = Sizes.firstFieldSpacing()),
                markRequired = true,
                isError = userInfo.firstName.hasError,
                errorText = stringResource(id = userInfo.firstName.error),
                onValueChange = { onChangeField(userInfo.firstName, it) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Next,
                ),
            )
            PrimaryTextField(
                value = userInfo.lastName.value,
                label = stringResource(id = R.string.hp_last_name),
                modifier = Modifier.padding(top = Sizes.fieldSpacing()),
                markRequired = true,
                isError = userInfo.lastName.hasError,
                errorText = stringResource(id = userInfo.lastName.error),
                onValueChange = { onChangeField(userInfo.lastName, it) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Next,
                ),
            )
            // The Decimal keyboard only affects which keys are offered. The expected format is
            // shown through the hint text, and no parsing happens here.
            PrimaryTextField(
                value = userInfo.dateOfBirth.value,
                label = stringResource(id = R.string.hp_date_of_birth),
                modifier = Modifier.padding(top = Sizes.fieldSpacing()),
                markRequired = true,
                isError = userInfo.dateOfBirth.hasError,
                errorText = stringResource(id = userInfo.dateOfBirth.error),
                hintText = stringResource(id = R.string.hp_date_of_birth_hint),
                onValueChange = { onChangeField(userInfo.dateOfBirth, it) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Decimal,
                    imeAction = ImeAction.Next,
                ),
            )
            // When partnerInfo.checked is false, this is the last field and its IME action is
            // Done. When checked is true, Next moves on to the enrollment code field.
            PrimaryTextField(
                value = userInfo.postalCode.value,
                label = stringResource(id = R.string.hp_postal_code),
                modifier = Modifier.padding(top = Sizes.fieldSpacing()),
                markRequired = true,
                isError = userInfo.postalCode.hasError,
                errorText = stringResource(id = userInfo.postalCode.error),
                onValueChange = { onChangeField(userInfo.postalCode, it) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = if (partnerInfo.checked) ImeAction.Next else ImeAction.Done,
                ),
            )
            // When checked is false, the field and its link leave composition, but any value
            // already in enrollmentCode stays in userInfo.
            if (partnerInfo.checked) {
                // Autocorrect is off and the keyboard is ASCII, so the code is kept exactly as
                // typed.
                PrimaryTextField(
                    value = userInfo.enrollmentCode.value,
                    label = stringResource(id = R.string.hp_enrollment_code),
                    modifier = Modifier.padding(top = Sizes.fieldSpacing()),
                    markRequired = true,
                    isError = userInfo.enrollmentCode.hasError,
                    errorText = stringResource(id = userInfo.enrollmentCode.error),
                        onValueChange = { onChangeField(userInfo.enrollmentCode, it) },
                    keyboardOptions = KeyboardOptions(
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Ascii,
                        imeAction = ImeAction.Done,
                    ),
                )
                // A tap is passed straight to enrollmentCodeWhatsThis, which does nothing by
                // default.
                WhatsThisInfoTextLink(
                    modifier = Modifier.padding(
                        start = Sizes.linkStartSpacing(),
                        top = Sizes.linkTopSpacing(),
                    ),
                    text = stringResource(id = R.string.hp_enrollment_code_whats_this),
                    onClick = enrollmentCodeWhatsThis
                )
            }
        }

        // The terms section appears only when expanded is false, which is the same case in which
        // the button reads submit.
        if (partnerInfo.expanded.not()) {
            // The name is written in full so it does not clash with the semantics heading()
            // imported for the title.
            com.dordevan.branding.theme.views.heading(
                text = stringResource(id = R.string.hp_compliance_heading),
                modifier = Modifier,
                textColor = BrandColorNames.headingTextColor(),
                backgroundColor = BrandColorNames.headingBackgroundColor(),
            )
            // The switch position comes only from complianceInfo.terms.value. A toggle sends the
            // new Boolean through onChangeField, so the switch flips only once the caller updates
            // the model.
            Switch(
                checked = complianceInfo.terms.value,
                onCheckedChange = { onChangeField(complianceInfo.terms, it) },
                text = stringResource(id = R.string.hp_terms),
                modifier = Modifier.padding(horizontal = Sizes.horizontalPadding())
            )
        }
        // The label is continue when expanded is true and submit when it is false. Both cases call
        // the same onSubmit, so the caller decides what a tap does.
        PrimaryButton(
            text = stringResource(id = if (partnerInfo.expanded) R.string.hp_continue else R.string.hp_submit),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = Sizes.buttonHorizontalPadding(),
                    top = Sizes.sectionSpacing(),
                    end = Sizes.buttonHorizontalPadding(),
                    bottom = Sizes.sectionSpacing(),
                ),
            onClick = onSubmit
        )
    }
}
