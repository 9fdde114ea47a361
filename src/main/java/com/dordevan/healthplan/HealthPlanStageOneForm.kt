/*
 * Renders the first stage of a health plan form as a Compose screen driven by a HealthPlanUiData
 * snapshot: a title, an animated error summary, dropdowns for state, health plan and employment
 * status, and conditional fields for a custom plan name and an employer. No field value is kept
 * locally; each selection goes out through a callback parameter, and the screen only changes when
 * the caller supplies new uiData. Remembered local state drives only the error summary. When the
 * insurance info's errors change, an effect shows the summary, flags it for focus and scrolls an
 * anchor spacer into view. The employment menu entries come from the private helper at the end.
 */
package com.dordevan.healthplan

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization

import com.dordevan.branding.theme.buttonHorizontalPadding
import com.dordevan.branding.theme.contentHorizontalPadding
import com.dordevan.branding.theme.errorSummarySpacing
import com.dordevan.branding.theme.fieldSpacing
import com.dordevan.branding.theme.fieldTopSpacing
import com.dordevan.branding.theme.linkStartPadding
import com.dordevan.branding.theme.sectionSpacing
import com.dordevan.branding.theme.spacerSize
import com.dordevan.branding.theme.textEndPadding
import com.dordevan.branding.theme.textSpacing
import com.dordevan.branding.theme.titleFontSize
import com.dordevan.branding.theme.titleLineHeight
import com.dordevan.branding.theme.titleTextStyle
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.MenuItem
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.SectionDivider
import com.dordevan.branding.theme.views.TextLink
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.viewmodel.HealthPlanUiData
import com.britezo.ovia.model.enums.EmploymentType

/**
 * The opt-in covers BringIntoViewRequester and its modifier, which this Foundation version marks
 * experimental. Every callback defaults to a no-op, so the form can be rendered without wiring any
 * of them.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HealthPlanStageOneForm(
    uiData: HealthPlanUiData,
    healthPlanWhatsThis: () -> Unit = {},
    onStateChanged: (String) -> Unit = {},
    onInsuranceChanged: (Insurance) -> Unit = {},
    onCustomInsuranceNameChanged: (String) -> Unit = {},
    onEmploymentTypeSelected: (EmploymentType) -> Unit = {},
    onEmployerSelected: () -> Unit = {},
    onContinue: () -> Unit = {}
) {
    // A local alias only; all reads below still come from the uiData passed into this composition.
    val insuranceInfo = uiData.insuranceInfo

    // The outer column separates the padded field area from the continue button, which sets its
    // own horizontal padding.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = contentHorizontalPadding,
                vertical = sectionSpacing
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.health_plan_title),
                modifier = Modifier.semantics {
                    // Marks the title as a heading for accessibility services, so screen reader
                    // users can jump to it.
                    heading()
                },
                fontSize = titleFontSize,
                lineHeight = titleLineHeight,
                style = titleTextStyle
            )

            Text(
                text = stringResource(R.string.health_plan_subtitle),
                modifier = Modifier.padding(
                    top = textSpacing,
                    end = textEndPadding
                )
            )

            // All three are remembered, so they survive recomposition. The transition state starts
            // at false so the summary begins hidden and can animate in.
            val errorSummaryVisibleState = remember { MutableTransitionState(false) }
            val errorSummaryFocusRequested = remember { mutableStateOf(false) }
            val bringIntoViewRequester = remember { BringIntoViewRequester() }

            // Keyed on the errors list, so the effect restarts only when that list changes, not on
            // every recomposition caused by typing or selecting.
            LaunchedEffect(insuranceInfo.errors) {
                // Reveal the error summary and scroll it into view when the form has errors
                if (insuranceInfo.hasErrors) {
                    errorSummaryVisibleState.targetState = true
                    errorSummaryFocusRequested.value = true
                    // bringIntoView suspends inside the effect's coroutine and scrolls the spacer
                    // below, which sits directly above the summary, into view.
                    bringIntoViewRequester.bringIntoView()
                } else {
                    // With no errors the summary is hidden. The focus flag is left as it is and no
                    // scrolling happens.
                    errorSummaryVisibleState.targetState = false
                }
            }

            // An anchor for the requester. Without this modifier the bringIntoView call above
            // would have nothing to scroll to.
            Spacer(
                modifier = Modifier
                    .size(spacerSize)
                    .bringIntoViewRequester(bringIntoViewRequester)
            )

            // Each error is a string resource id. The ids are resolved here, inside composition,
            // because stringResource is itself a composable call.
            ErrorSummary(
                errorMessages = insuranceInfo.errors.map {
                    stringResource(it)
                },
                visible = errorSummaryVisibleState,
                shouldFocusOnInvalid = errorSummaryFocusRequested,
                modifier = Modifier.padding(top = errorSummarySpacing)
            )

            SectionDivider(
                modifier = Modifier.padding(top = sectionSpacing)
            )

            // The state dropdown's selection is read from holderName, and a null value becomes an
            // empty key.
            val selectedState = insuranceInfo.holderName.value ?: ""
            // The shown value is the matching item name from selectedMenuItemName. When that
            // returns null, for example when the key is empty, the localized "select" prompt is
            // shown instead.
            DropdownMenu(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = fieldTopSpacing),
                menuData = uiData.states,
                selectedValue = selectedMenuItemName(
                    key = selectedState, menuData = uiData.states
                ) ?: stringResource(R.string.select),
                menuLabel = stringResource(R.string.state),
                hasError = insuranceInfo.holderName.hasError,
                errorMessage = stringResource(insuranceInfo.holderName.errorText),
                false,
                isRequired = true,
                onItemSelected = { onStateChanged(it) }
            )

            // Label rule: id 1 always shows the "other" string, whatever the name holds. Any other
            // id shows the stored name if it is non-empty. For example, id 3 with an empty name
            // falls back to "select".
            val currentInsuranceTypeId = insuranceInfo.insuranceId.value
            val currentInsuranceLabel = if (currentInsuranceTypeId == 1) {
                stringResource(R.string.other)
            } else {
                insuranceInfo.insuranceName.value?.takeIf { it.isNotEmpty() } ?: stringResource(
                    R.string.select
                )
            }

            DropdownMenu(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = fieldSpacing),
                menuData = uiData.insurances,
                selectedValue = currentInsuranceLabel,
                menuLabel = stringResource(R.string.health_plan),
                hasError = insuranceInfo.insuranceId.hasError,
                errorMessage = stringResource(insuranceInfo.insuranceId.errorText),
                false,
                isRequired = true,
                onItemSelected = { onInsuranceChanged(it) }
            )

            // Uses the same id-1 check as the label above, so the free-text name field appears
            // exactly when the dropdown reads "other".
            if (insuranceInfo.insuranceId.value == 1) {
                // The typed text goes only to onCustomInsuranceNameChanged. The field shows
                // whatever insuranceName currently holds in uiData.
                PrimaryTextField(
                    text = insuranceInfo.insuranceName.value,
                    label = stringResource(R.string.health_plan_name),
                    hasError = insuranceInfo.insuranceName.hasError,
                    errorText = stringResource(
                        insuranceInfo.insuranceName.errorText
                    ),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.c,
                        imeAction = ImeAction.d
                    ),
                    onValueChanged = { onCustomInsuranceNameChanged(it) },
                    modifier = Modifier.padding(top = fieldTopSpacing),
                    showEndIcon = true,
                    singleLine = false
                )
            }

            /* Employment */
            TextLink(
                modifier = Modifier.padding(
                    start = linkStartPadding,
                    top = textSpacing
                ),
                label = stringResource(R.string.whats_this),
                onContentClick = { healthPlanWhatsThis() }
            )

            // todo refactor this list of employment types
            val menuData = getEmploymentTypes()
            // The selected value is the localized name of the chosen employment type, or the
            // "select" prompt while none is set.
            DropdownMenu(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = fieldSpacing),
                menuData = menuData,
                selectedValue = stringResource(
                    insuranceInfo.employmentType.value?.stringResId ?: R.string.select
                ),
                menuLabel = stringResource(R.string.employment_status),
                hasError = insuranceInfo.employmentType.hasError,
                errorMessage = stringResource(
                    insuranceInfo.employmentType.errorText
                ),
                false,
                isRequired = true,
                onItemSelected = { onEmploymentTypeSelected(it) }
            )

            // The employer field is only shown for employed users
            if (uiData.insuranceInfo.employmentType.value == EmploymentType.EMPLOYED) {
                // A read-only field used as a button. Tapping it calls onEmployerSelected rather
                // than opening a keyboard. The placeholder is shown when the employer name is null
                // or empty.
                PrimaryTextField(
                    text = if (insuranceInfo.employerName.value.isNullOrEmpty()) {
                        stringResource(R.string.select_employer)
                    } else {
                        // The fallback only satisfies the nullable type, because the null case was
                        // already handled by the branch above.
                        insuranceInfo.employerName.value ?: ""
                    },
                    hasError = insuranceInfo.employerId.hasError,
                    errorText = stringResource(
                        insuranceInfo.employerId.errorText
                    ),
                    modifier = Modifier
                        .padding(top = fieldSpacing),
                    isTextFieldReadOnly = true,
                    label = stringResource(R.string.employer),
                    showEndIcon = true,
                    singleLine = false,
                    onTextFieldClicked = { onEmployerSelected() }
                )
            }
        }

        // Clicking only forwards to onContinue; this composable does no validation itself. Any
        // errors come back through a new uiData, which restarts the effect above.
        PrimaryButton(
            text = stringResource(R.string.continue_text),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = buttonHorizontalPadding,
                    end = buttonHorizontalPadding,
                    bottom = sectionSpacing
                ),
            onClick = { onContinue() }
        )
    }
}

/**
 * A composable because each label goes through stringResource. The list order sets the order of
 * the menu, and each item's id is the enum value later passed to onEmploymentTypeSelected, so
 * EMPLOYED here is what reveals the employer field.
 */
@Composable
private fun getEmploymentTypes() = listOf(
    MenuItem(
        name = stringResource(EmploymentType.EMPLOYED.stringResId),
        id = EmploymentType.EMPLOYED
    ),
    MenuItem(
        name = stringResource(EmploymentType.UNEMPLOYED.stringResId),
        id = EmploymentType.UNEMPLOYED
    ),
    MenuItem(
        name = stringResource(EmploymentType.SELF_EMPLOYED.stringResId),
        id = EmploymentType.SELF_EMPLOYED
    ),
    MenuItem(
        name = stringResource(EmploymentType.STAY_AT_HOME_PARENT.stringResId),
        id = EmploymentType.STAY_AT_HOME_PARENT
    )
)
