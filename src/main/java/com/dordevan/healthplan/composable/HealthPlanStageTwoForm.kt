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
import com.dordevan.branding.theme.BrandColors
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.extensions.formatAsDate
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.errorSummary
import com.dordevan.branding.theme.views.primaryTextField
import com.dordevan.branding.theme.views.textRequiredFields
import com.dordevan.branding.theme.views.whatsThisInfoTextLink
import com.dordevan.healthplan.data.model.ui.ComplianceDataUi
import com.dordevan.healthplan.data.model.ui.UserInfoUiModel
import com.dordevan.healthplan.data.model.ui.ToggleState
import com.dordevan.healthplan.viewmodel.PartnerMemberInfo
import com.dordevan.healthplan.HealthPlanResourceIds
import com.britezo.ovia.viewmodel.QuestionItemState

/**
 * Stage-two health plan form. It renders the member fields, an optional enrollment code and a
 * compliance question from PartnerMemberInfo, and reports each edit via onChangeField with the
 * field's state and new value.
 */
@Composable
fun HealthPlanStageTwoForm(
    stageTwoData: PartnerMemberInfo,
    enrollmentCodeWhatsThis: () -> Unit = {},
    onChangeField: (QuestionItemState, Any) -> Unit = { _, _ -> },
    onSubmit: () -> Unit = {},
) {
    val partnerInfo = stageTwoData.partnerInfo
    val userInfo = stageTwoData.userInfo
    val complianceInfo = stageTwoData.complianceInfo

    Column {
        Column(
            modifier = Modifier.padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.sectionSpacing()),
        ) {
            // Marked as a heading so screen readers can jump to the form title.
            Text(
                modifier = Modifier.semantics { heading() },
                text = stringResource(id = HealthPlanResourceIds.title),
                style = AppTypography.titleStyle(),
                fontSize = Sizes.titleFontSize()
            )
            Text(
                modifier = Modifier.padding(top = Sizes.textSpacing()),
                text = stringResource(id = HealthPlanResourceIds.subtitle)
            )

            // These are remembered so that visibility, the focus request and the scroll requester
            // survive recomposition. Otherwise each recomposition would start over from a hidden,
            // unfocused summary.
            val errorSummaryVisibleState = remember { MutableTransitionState(false) }
            val errorSummaryFocusRequested = remember { mutableStateOf(false) }
            val bringIntoViewRequester = remember { BringIntoViewRequester() }

            // Reruns whenever either error list changes. With errors it shows the summary, flags
            // it for focus and scrolls the spacer above it into view; with none it only hides the
            // summary. bringIntoView suspends, so it must run inside this effect's coroutine.
            LaunchedEffect(userInfo.errors, complianceInfo.errors) {
                if (userInfo.hasErrors || complianceInfo.hasErrors) {
                    errorSummaryVisibleState.targetState = true
                    errorSummaryFocusRequested.value = true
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

            // User errors come first, then compliance errors, each turned into a string. The
            // summary reads both state holders, so it animates with errorSummaryVisibleState and
            // takes focus once the effect sets the flag.
            errorSummary(
                errors = userInfo.errors.map { stringResource(id = it) } +
                        complianceInfo.errors.map { stringResource(id = it) },
                requestFocus = errorSummaryFocusRequested,
                listen = errorSummaryVisibleState,
                modifier = Modifier.padding(top = Sizes.errorSummarySpacing())
            )
            textRequiredFields(
                modifier = Modifier.padding(top = Sizes.sectionSpacing())
            )
            primaryTextField(
                value = userInfo.firstName.value,
                fieldName = stringResource(id = HealthPlanResourceIds.firstNameLabel),
                modifier = Modifier.padding(top = Sizes.firstFieldSpacing()),
                required = true,
                error = userInfo.firstName.hasError,
                errorMessage = stringResource(id = userInfo.firstName.errorMessageRes),
                autoFocus = false,
                onValueChange = { onChangeField(userInfo.firstName, it) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Next,
                ),
            )
            primaryTextField(
                value = userInfo.lastName.value,
                fieldName = stringResource(id = HealthPlanResourceIds.lastNameLabel),
                modifier = Modifier.padding(top = Sizes.fieldSpacing()),
                required = true,
                error = userInfo.lastName.hasError,
                errorMessage = stringResource(id = userInfo.lastName.errorMessageRes),
                autoFocus = false,
                onValueChange = { onChangeField(userInfo.lastName, it) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Next,
                ),
            )
            // Only the display is formatted by visualTransformation. onChangeField receives the
            // raw typed text, and the Decimal keyboard limits what can be typed.
            primaryTextField(
                value = userInfo.dateOfBirth.value,
                fieldName = stringResource(id = HealthPlanResourceIds.dateOfBirthLabel),
                modifier = Modifier.padding(top = Sizes.fieldSpacing()),
                required = true,
                error = userInfo.dateOfBirth.hasError,
                errorMessage = stringResource(id = userInfo.dateOfBirth.errorMessageRes),
                autoFocus = false,
                placeholder = stringResource(id = HealthPlanResourceIds.dateOfBirthPlaceholder),
                backgroundText = stringResource(id = HealthPlanResourceIds.dateOfBirthBackgroundText),
                showCarrot = true,
                onValueChange = { onChangeField(userInfo.dateOfBirth, it) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Decimal,
                    imeAction = ImeAction.Next,
                ),
                visualTransformation = { it.formatAsDate() },
            )
            primaryTextField(
                value = userInfo.memberId.value,
                fieldName = stringResource(id = HealthPlanResourceIds.memberIdLabel),
                modifier = Modifier.padding(top = Sizes.fieldSpacing()),
                required = true,
                error = userInfo.memberId.hasError,
                errorMessage = stringResource(id = userInfo.memberId.errorMessageRes),
                autoFocus = false,
                onValueChange = { onChangeField(userInfo.memberId, it) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = if (partnerInfo.checked) ImeAction.Next else ImeAction.Done,
                ),
            )
            // The enrollment code field and its help link exist only while the partner box is
            // checked, so their errors can only be shown in that state.
            if (partnerInfo.checked) {
                primaryTextField(
                    value = userInfo.enrollmentCode.value,
                    fieldName = stringResource(id = HealthPlanResourceIds.enrollmentCodeLabel),
                    modifier = Modifier.padding(top = Sizes.fieldSpacing()),
                    required = true,
                    error = userInfo.enrollmentCode.hasError,
                    errorMessage = stringResource(id = userInfo.enrollmentCode.errorMessageRes),
                    autoFocus = false,
                    onValueChange = { onChangeField(userInfo.enrollmentCode, it) },
                    keyboardOptions = KeyboardOptions(
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Ascii,
                        imeAction = ImeAction.Done,
                    ),
                )
                whatsThisInfoTextLink(
                    modifier = Modifier.padding(
                        start = Sizes.linkStartSpacing(),
                        top = Sizes.linkTopSpacing(),
                    ),
                    text = stringResource(id = HealthPlanResourceIds.enrollmentCodeWhatsThis),
                    onClick = enrollmentCodeWhatsThis
                )
            }
        }

        // When the partner section is expanded, the compliance heading and question are left out
        // and the button takes its expanded title.
        if (partnerInfo.expanded.not()) {
            // Fully qualified so it resolves to the branding heading composable, not the imported
            // semantics heading() used at the title.
            com.dordevan.branding.theme.views.heading(
                text = stringResource(id = HealthPlanResourceIds.complianceHeading),
                modifier = Modifier,
                textColor = BrandColors.headingTextColor(),
                backgroundColor = BrandColors.headingBackgroundColor(),
            )
            // The field's change callback is passed through unchanged, so compliance answers reach
            // the same handler as the text fields.
            ComplianceQuestionField(
                ui = complianceInfo.complianceQuestion,
                onValueChange = onChangeField
            )
        }
        PrimaryButton(
            title = stringResource(id = if (partnerInfo.expanded) HealthPlanResourceIds.buttonTextExpanded else HealthPlanResourceIds.buttonText),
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
