/*
 * Draws the first step of a health plan form: state, insurance, an optional custom insurance name,
 * work status and, for employed users, employer. Every field value is read from the
 * InsuranceSelection passed in, and every user change goes out through a callback, so the caller
 * must update uiData for the screen to change. The only local state drives the error summary. A
 * LaunchedEffect keyed on the current error list shows the summary, requests focus and scrolls to
 * it when errors are present, and hides it when they clear.
 */
package com.dordevan.healthplan.composable

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.healthplan.R
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.viewmodel.InsuranceSelection
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.utils.getFullStateName
import androidx.compose.foundation.ExperimentalFoundationApi
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * The opt-in is needed because the bringIntoViewRequester modifier is an experimental foundation
 * API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HealthPlanStageOneForm(
    uiData: InsuranceSelection,
    healthPlanWhatsThis: () -> Unit = {},
    onStateChanged: (String) -> Unit = {},
    onInsuranceChanged: (Insurance) -> Unit = {},
    onCustomInsuranceNameChanged: (String) -> Unit = {},
    onEmploymentTypeSelected: (EmploymentType) -> Unit = {},
    onEmployerSelected: () -> Unit = {},
    onContinue: () -> Unit = {},
) {

    val uiForm = uiData.insuranceInfo
    // Starts false so the summary begins hidden and animates only when the effect below changes
    // targetState.
    val errorSummaryVisibleState = remember { MutableTransitionState(false) }
    val errorSummaryFocusRequested = remember { mutableStateOf(false) }
    // Attached to the Spacer just above the error summary, so bringIntoView scrolls that spot, and
    // the summary under it, into view.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    // Because the key is the error list, the effect relaunches only when that list changes, not on
    // every recomposition; each new non-empty list shows the summary again, asks for focus again
    // and scrolls again. bringIntoView is a suspend call, which is why this runs in an effect
    // coroutine.
    LaunchedEffect(uiForm.getErrors()) {
        if (uiForm.hasErrors()) {
            errorSummaryVisibleState.targetState = true
            errorSummaryFocusRequested.value = true
            bringIntoViewRequester.bringIntoView()
        } else {
            errorSummaryVisibleState.targetState = false
        }
    }


    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = Sizes.horizontalPadding(),
                    vertical = Sizes.verticalPadding(),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.health_plan_title),
                fontSize = Sizes.titleFontSize(),
                lineHeight = Sizes.titleLineHeight(),
                style = AppTypography.buttonStyle(),
                modifier = Modifier
                    .semantics { heading() },
            )
            Text(
                text = stringResource(R.string.health_plan_description),
                modifier = Modifier.padding(
                    top = Sizes.padding(),
                    end = Sizes.paddingMedium(),
                ),
            )
            // The Spacer has a width but no height, so it takes no vertical room and only marks
            // the scroll target.
            Spacer(
                Modifier
                    .width(Sizes.dropdownButtonSize())
                    .bringIntoViewRequester(bringIntoViewRequester)
            )
            // Each error carries a string resource id, resolved to text here during composition.
            ErrorSummary(
                errorMessages = uiForm.getErrors().map { stringResource(it.error) },
                visibleState = errorSummaryVisibleState,
                focusRequested = errorSummaryFocusRequested,
                modifier = Modifier
                    .padding(top = Sizes.errorSummaryPadding()))
            // Entries of stateOptions that are not DropdownItem are dropped without notice before
            // they reach the dropdown.
            val states = uiForm.stateOptions.filterIsInstance<DropdownItem>().toPersistentList()
            // The current state code is read from the getHolderName field. Its value is cast to
            // String?, so any other non-null type throws here.
            val currentState = uiForm.getHolderName().value as String?
            val stateLabel =
                getFullStateName(currentState ?: "", states) ?: stringResource(R.string.sign_up_current_state)
            DropdownMenu(
                items = states,
                value = stateLabel,
                label = stringResource(R.string.sign_up_state),
                modifier = Modifier.fillMaxWidth().padding(top = Sizes.fieldTopPadding()),
                isError = uiForm.getHolderName().hasError,
                errorText = stringResource(uiForm.getHolderName().error),
                markRequired = false,
                markOptional = false,
                onItemChangedListener = { onStateChanged(it as String) }
            )
            DropdownMenu(
                items = uiData.insurances.toPersistentList(),
                value = if (uiForm.getInsuranceId().value == 1) {
                    stringResource(R.string.health_plan_insurance)
                } else if (!(uiForm.getInsuranceName().value as String?).isNullOrEmpty()) {
                    uiForm.getInsuranceName().value as String? ?: ""
                } else {
                    stringResource(R.string.sign_up_current_state)
                },
                label = stringResource(R.string.health_plan_insurance_expanded),
                modifier = Modifier.fillMaxWidth().padding(top = Sizes.paddingSmall()),
                isError = uiForm.getInsuranceId().hasError,
                errorText = stringResource(uiForm.getInsuranceId().error),
                markRequired = false,
                markOptional = false,
                onItemChangedListener = { onInsuranceChanged(it as Insurance) }
            )
            // This uses the same id-equals-1 test as the dropdown text above, so the custom name
            // field appears exactly when the dropdown shows the health_plan_insurance label.
            if (uiForm.getInsuranceId().value == 1) {
                PrimaryTextField(
                    value = uiForm.getInsuranceName().value as String?,
                    label = stringResource(R.string.sign_up_insurance_name),
                    modifier = Modifier.padding(top = Sizes.fieldTopPadding()),
                    false,
                    isError = uiForm.getInsuranceName().hasError,
                    errorText = stringResource(uiForm.getInsuranceName().error),
                    onValueChange = { onCustomInsuranceNameChanged(it) },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction = ImeAction.Done,
                    ),
                )
            }

            WhatsThisInfoTextLink(
                modifier = Modifier.padding(start = Sizes.linkStartPadding(), top = Sizes.padding()),
                text = stringResource(R.string.health_plan_whats_this),
                onClick = { healthPlanWhatsThis() },
            )

            // The list is rebuilt on every composition because its labels come from string
            // resources.
            val employmentTypes = getEmploymentTypes()
            DropdownMenu(
                items = employmentTypes,
                value = stringResource(
                    (uiForm.getEmploymentType().value as EmploymentType?)?.stringResId ?: R.string.sign_up_current_state
                ),
                label = stringResource(R.string.sign_up_your_work_status),
                modifier = Modifier.fillMaxWidth().padding(top = Sizes.paddingSmall()),
                isError = uiForm.getEmploymentType().hasError,
                errorText = stringResource(uiForm.getEmploymentType().error),
                markRequired = false,
                markOptional = false,
                onItemChangedListener = { onEmploymentTypeSelected(it as EmploymentType) }
            )

            // Reads the same form object as uiForm. Any status other than EMPLOYED removes the
            // employer field from the layout.
            if (uiData.insuranceInfo.getEmploymentType().value == EmploymentType.EMPLOYED) {
                // The shown employer text comes from getMemberNumber, while the field's error
                // state comes from getEmployerId.
                val employer = uiForm.getMemberNumber().value as String?
                PrimaryTextField(
                    value = if (!employer.isNullOrEmpty()) employer else stringResource(R.string.sign_up_select_employer),
                    label = stringResource(R.string.sign_up_your_employer),
                    modifier = Modifier.padding(top = Sizes.paddingSmall()),
                    false,
                    isError = uiForm.getEmployerId().hasError,
                    errorText = stringResource(uiForm.getEmployerId().error),
                    readOnly = true,
                    onClick = { onEmployerSelected() }
                )
            }
        }

        // Placed outside the padded inner column, so it carries its own side and bottom padding.
        // It calls onContinue whether or not the form has errors; any checking is left to the
        // caller.
        PrimaryButton(
            text = stringResource(R.string.health_plan_form_continue_button),
            modifier = Modifier.fillMaxWidth().padding(
                start = Sizes.paddingDefault(),
                end = Sizes.paddingDefault(),
                bottom = Sizes.verticalPadding()
            ),
            onClick = { onContinue() },
        )
    }
}

/**
 * Must be composable because stringResource needs a composition. It returns the four employment
 * types in a fixed order, each pairing its label with the enum value that the work status
 * dropdown's listener casts back to EmploymentType.
 */
@Composable
private fun getEmploymentTypes(): PersistentList<DropdownItem> {
    return persistentListOf(
        DropdownItem(stringResource(EmploymentType.EMPLOYED.stringResId), EmploymentType.EMPLOYED),
        DropdownItem(stringResource(EmploymentType.UNEMPLOYED.stringResId), EmploymentType.UNEMPLOYED),
        DropdownItem(stringResource(EmploymentType.SELF_EMPLOYED.stringResId), EmploymentType.SELF_EMPLOYED),
        DropdownItem(stringResource(EmploymentType.STAY_AT_HOME_PARENT.stringResId), EmploymentType.STAY_AT_HOME_PARENT),
    )
}
