/*
 * Builds the second stage of a health plan enrollment form as a Compose screen, from a
 * HealthPlanUiData snapshot and a set of callbacks. Field values, error flags and error resource
 * ids come from FormField objects in uiData.userInfo. Flags in uiData.form decide which optional
 * parts appear. Every user edit goes out through onChangeField with the field and its new value,
 * so the caller must update its state and send a new uiData for the screen to change. The error
 * summary is kept in step with the error list by an effect keyed on that list, and the submit
 * button only calls onSubmit.
 */
package com.dordevan.healthplan

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.dordevan.branding.theme.buttonHorizontalPadding
import com.dordevan.branding.theme.contentHorizontalPadding
import com.dordevan.branding.theme.descriptionTopPadding
import com.dordevan.branding.theme.errorAnchorSize
import com.dordevan.branding.theme.errorSummaryTopPadding
import com.dordevan.branding.theme.fieldTopPadding
import com.dordevan.branding.theme.formHorizontalPadding
import com.dordevan.branding.theme.headerBackgroundColor
import com.dordevan.branding.theme.headerTextColor
import com.dordevan.branding.theme.innerSpacing
import com.dordevan.branding.theme.linkTopPadding
import com.dordevan.branding.theme.sectionPadding
import com.dordevan.branding.theme.switchStartPadding
import com.dordevan.branding.theme.switchTopPadding
import com.dordevan.branding.theme.titleFontSize
import com.dordevan.branding.theme.titleTextStyle
import com.dordevan.branding.theme.extensions.formatDateInput
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.InfoLink
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.SectionHeader
import com.dordevan.branding.theme.views.Switch
import com.dordevan.healthplan.viewmodel.HealthPlanUiData
import com.britezo.ovia.utils.PhraseLinkifierCompose
import com.britezo.ovia.viewmodel.FormField

/**
 * Renders the screen top to bottom: a padded column with the title, error summary and identity
 * fields, then full-width sections for security, legal switches and the submit button. The
 * security, data sharing and authorization parts appear only when their matching form flags are
 * true. Because every handler defaults to a no-op, callers that leave one out get a control that
 * reports nothing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HealthPlanStageTwoForm(
    uiData: HealthPlanUiData,
    enrollmentCodeWhatsThis: () -> Unit = {},
    pinCodeWhatsThis: () -> Unit = {},
    launchSecureAccess: () -> Unit = {},
    onChangeField: (FormField<*>, Any) -> Unit = { _, _ -> },
    onSubmit: () -> Unit = {},
) {
    // Both values are read once per recomposition. A new uiData instance is needed for any change
    // to show up.
    val form = uiData.form
    val userInfo = uiData.userInfo
    Column {
        Column(
            modifier = Modifier
                .padding(horizontal = formHorizontalPadding, vertical = sectionPadding)
        ) {
            Text(
                modifier = Modifier.semantics { heading() },
                text = stringResource(id = R.string.our_last_piece),
                style = titleTextStyle,
                fontSize = titleFontSize
            )
            Text(
                modifier = Modifier.padding(top = descriptionTopPadding),
                text = stringResource(id = R.string.our_last_piece_desc)
            )

            // Drives the error summary's show and hide animation. Only its targetState is set
            // here, so the summary animates from the current state toward the target.
            val errorSummaryVisibleState = remember { MutableTransitionState(false) }
            // Set to true when new errors arrive. ErrorSummary receives this state so it can act
            // on the focus request.
            val errorSummaryFocusRequested = remember { mutableStateOf(false) }
            // Remembered so that the same requester stays attached to the anchor Spacer across
            // recompositions. Without remember, the effect would call bringIntoView on a requester
            // that is not attached to the anchor.
            val bringIntoViewRequester = remember { BringIntoViewRequester() }

            // Runs again whenever userInfo.errors changes by equality. If the errors change while
            // the scroll is still suspended, the old run is cancelled and a new one starts.
            LaunchedEffect(userInfo.errors) {
                // The summary is shown and the focus request is set before the suspending scroll.
                // That way both take effect even if the scroll is cancelled. When no field is
                // invalid, the summary is hidden, and the focus flag is not reset here.
                if (userInfo.hasInvalidFields()) {
                    errorSummaryVisibleState.targetState = true
                    errorSummaryFocusRequested.value = true
                    bringIntoViewRequester.bringIntoView()
                } else {
                    errorSummaryVisibleState.targetState = false
                }
            }
            // Anchor that scrolls the error summary into view
            Spacer(
                modifier = Modifier
                    .size(errorAnchorSize)
                    .bringIntoViewRequester(bringIntoViewRequester)
            )
            // userInfo.errors holds string resource ids. Each id is resolved in composition, so
            // the summary text follows the current locale.
            ErrorSummary(
                errorMessages = userInfo.errors.map { stringResource(it) },
                modifier = Modifier
                    .padding(top = errorSummaryTopPadding),
                onInteractionStateTransitionState = errorSummaryVisibleState,
                focusRequested = errorSummaryFocusRequested
            )

            Divider(
                modifier = Modifier
                    .padding(top = sectionPadding)
            )
            // Each text field edit sends the raw typed value to onChangeField. The field only
            // shows the new text once the caller returns an updated userInfo.firstName.value.
            PrimaryTextField(
                modifier = Modifier
                    .padding(top = switchStartPadding),
                value = userInfo.firstName.value,
                label = stringResource(id = R.string.first_name),
                singleLine = true,
                invalidInput = userInfo.firstName.hasError,
                error = stringResource(id = userInfo.firstName.errorResId),
                onValueChange = { onChangeField(userInfo.firstName, it) },
                useAccessibilityFocus = false,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Next
                )
            )
            PrimaryTextField(
                modifier = Modifier
                    .padding(top = fieldTopPadding),
                value = userInfo.lastName.value,
                label = stringResource(id = R.string.last_name),
                singleLine = true,
                error = stringResource(id = userInfo.lastName.errorResId),
                invalidInput = userInfo.lastName.hasError,
                onValueChange = { onChangeField(userInfo.lastName, it) },
                useAccessibilityFocus = false,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Next
                )
            )
            // Uses a number keyboard and passes formatDateInput as valueFormatter, along with a
            // content description and hint for the date. The value sent to onChangeField is the
            // one that PrimaryTextField passes to onValueChange.
            PrimaryTextField(
                modifier = Modifier
                    .padding(top = fieldTopPadding),
                value = userInfo.dateOfBirth.value,
                label = stringResource(id = R.string.dob),
                singleLine = true,
                invalidInput = userInfo.dateOfBirth.hasError,
                error = stringResource(id = userInfo.dateOfBirth.errorResId),
                onValueChange = { onChangeField(userInfo.dateOfBirth, it) },
                useAccessibilityFocus = false,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
                isPasswordVisible = true,
                valueFormatter = { formatDateInput(it) },
                passwordContentDescription = stringResource(id = R.string.dob_desc),
                passwordHint = stringResource(id = R.string.dob_hint)
            )
            // Uses Done when the enrollment code field is hidden, so the keyboard action ends
            // input on the last visible field. Otherwise it uses Next to move on to the enrollment
            // code.
            PrimaryTextField(
                modifier = Modifier
                    .padding(top = fieldTopPadding),
                value = userInfo.postalCode.value,
                label = stringResource(id = R.string.postal_code),
                singleLine = true,
                invalidInput = userInfo.postalCode.hasError,
                error = stringResource(id = userInfo.postalCode.errorResId),
                onValueChange = { onChangeField(userInfo.postalCode, it) },
                useAccessibilityFocus = false,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = if (form.showEnrollmentCodeField) ImeAction.Next else ImeAction.Done
                )
            )
            // The enrollment code field and its help link appear or disappear together, based on a
            // single flag.
            if (form.showEnrollmentCodeField) {
                // Uses a password keyboard type with autocorrect turned off. Its Done action
                // matches the Done set on the postal code when this field is absent.
                PrimaryTextField(
                    modifier = Modifier
                        .padding(top = fieldTopPadding),
                    value = userInfo.enrollmentCode.value,
                    label = stringResource(id = R.string.enrollment_code),
                    singleLine = true,
                    invalidInput = userInfo.enrollmentCode.hasError,
                    error = stringResource(id = userInfo.enrollmentCode.errorResId),
                    onValueChange = { onChangeField(userInfo.enrollmentCode, it) },
                    useAccessibilityFocus = false,
                    keyboardOptions = KeyboardOptions(
                        autoCorrect = false,
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    )
                )

                // Only calls the enrollmentCodeWhatsThis callback. Any explanation the user sees
                // is up to the caller.
                InfoLink(
                    modifier = Modifier
                        .padding(
                            start = innerSpacing,
                            top = linkTopPadding
                        ),
                    text = stringResource(id = R.string.enrollment_whats_this),
                    onClick = { enrollmentCodeWhatsThis() }
                )
            }
        }

        // Placed outside the padded inner column, so this section and everything below it set
        // their own padding.
        if (form.isUnlockRequired) {
            SecuritySection(
                userInfo.pinEnabled,
                pinCodeWhatsThis,
                launchSecureAccess,
                onChangeField
            )
        }

        // The legal header is always shown, whatever the flags are. The terms switch under it is
        // also always shown.
        SectionHeader(
            stringResource(id = R.string.legal_section_title),
            Modifier,
            headerBackgroundColor,
            headerTextColor
        )

        TermsSwitch(userInfo.termsChecked, onChangeField)

        // dataSharingType must be between 1 and 4 whenever this flag is true. DataSharingSwitch
        // throws for any other value.
        if (form.showDataSharingField) {
            DataSharingSwitch(form.dataSharingType, userInfo.sharingType, onChangeField)
        }
        // The authorization form URL is read with a non-null assertion whenever this toggle is
        // shown.
        if (form.showHipaaToggle) {
            HipaaSwitch(form.hipaaFormUrl!!, userInfo.optInFlag, onChangeField)
        }
        // The button carries no enabled state and does no validation here. Any errors come back
        // through userInfo.errors, which then triggers the effect above.
        PrimaryButton(
            text = stringResource(id = R.string.enable_my_benefits),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = buttonHorizontalPadding,
                    bottom = sectionPadding,
                    end = buttonHorizontalPadding,
                    top = sectionPadding
                ),
            onClick = { onSubmit() }
        )
    }
}

/**
 * Renders the passcode option: a header, a description, a switch bound to pinEnabled and a help
 * link. pinEnabled.hasError and errorResId control the switch's error display.
 */
@Composable
private fun SecuritySection(
    pinEnabled: FormField<Boolean>,
    pinCodeWhatsThis: () -> Unit,
    launchSecureAccess: () -> Unit,
    onChangeField: (FormField<*>, Any) -> Unit
) {
    SectionHeader(
        stringResource(id = R.string.security),
        Modifier,
        headerBackgroundColor,
        headerTextColor
    )
    Text(
        modifier = Modifier
            .padding(start = contentHorizontalPadding, top = innerSpacing, end = contentHorizontalPadding),
        text = stringResource(id = R.string.security_description)
    )
    Switch(
        modifier = Modifier
            .padding(start = contentHorizontalPadding, top = innerSpacing, end = contentHorizontalPadding),
        checked = pinEnabled.value,
        text = stringResource(id = R.string.enable_passcode),
        enabled = true,
        invalidInput = pinEnabled.hasError,
        error = stringResource(pinEnabled.errorResId),
        textStyle = TextStyle(fontWeight = FontWeight.Medium),
        onCheckedChange = {
            if (it) {
                // When the switch is turned on, launchSecureAccess runs first. Once it returns,
                // the field is set to true locally and true is reported to onChangeField.
                launchSecureAccess().also {
                    pinEnabled.value = true
                    onChangeField(pinEnabled, true)
                }
            } else {
                // Turning the switch off needs no extra step. The field is set to false locally,
                // and then false is reported.
                pinEnabled.value = false
                onChangeField(pinEnabled, false)
            }
        },
        toggleOnTextClick = true,
    )
    InfoLink(
        modifier = Modifier
            .padding(
                start = contentHorizontalPadding,
                end = contentHorizontalPadding,
                bottom = sectionPadding
            ),
        text = stringResource(id = R.string.enable_passcode_details),
        description = stringResource(id = R.string.enable_passcode_details_description),
        onClick = { pinCodeWhatsThis() }
    )
}

/**
 * Shows the terms agreement text with two embedded links, keyed "privacy" and "terms". Each link
 * pairs a label resource with a URL resource, and the text is tied to a switch bound to
 * termsChecked.
 */
@Composable
private fun TermsSwitch(
    termsChecked: FormField<Boolean>,
    onChangeField: (FormField<*>, Any) -> Unit
) {
    // The key strings must match the placeholders in the terms_agreement phrase for each link to
    // attach to its text. A switch toggle reports the value the switch sends. A text tap reports
    // the inverse of the current value, so both paths flip the state.
    PhraseLinkifierCompose(R.string.terms_agreement).addLink(
        "privacy",
        PhraseLinkifierCompose.Link(
            R.string.privacy_policy,
            stringResource(R.string.privacy_policy_url)
        )
    )
        .addLink(
            key = "terms",
            handler = PhraseLinkifierCompose.Link(
                R.string.terms_conditions,
                stringResource(R.string.terms_conditions_url)
            )
        ).LinkedSwitch(
            checked = termsChecked.value,
            onCheckedChange = { onChangeField(termsChecked, it) },
            onTextClick = {
                onChangeField(
                    termsChecked,
                    !termsChecked.value
                )
            },
            modifier = Modifier
                .padding(start = switchStartPadding, top = switchTopPadding, end = contentHorizontalPadding),
            enabled = true,
            linkCheckbox = true,
            invalidInput = termsChecked.hasError,
            error = stringResource(termsChecked.errorResId)
        )
}

/**
 * Shows the authorization phrase with one link to hipaaUrl. The value is tri-state: only true is
 * shown as checked, while null and false both show as unchecked.
 */
@Composable
private fun HipaaSwitch(
    hipaaUrl: String,
    hipaaOptIn: FormField<Boolean?>,
    onChangeField: (FormField<*>, Any) -> Unit
) {
    // A text tap treats null as false, so tapping while the value is null reports true. Unlike the
    // other legal switches, no error state is passed to this one.
    PhraseLinkifierCompose(R.string.authorization_to_access).addLink(
        key = "authorization_form",
        handler = PhraseLinkifierCompose.Link(R.string.authorization_form, hipaaUrl)
    ).LinkedSwitch(
        checked = hipaaOptIn.value == true,
        enabled = true,
        onCheckedChange = {
            onChangeField(hipaaOptIn, it)
        },
        onTextClick = {
            onChangeField(hipaaOptIn, !(hipaaOptIn.value ?: false))
        },
        modifier = Modifier.padding(start = switchStartPadding, top = switchTopPadding, end = contentHorizontalPadding)
    )
}

/**
 * Chooses the phrase for one of four data sharing types, adds a help link and binds a switch to an
 * Int value instead of a Boolean.
 */
@Composable
private fun DataSharingSwitch(
    sharingType: Int,
    sharingValue: FormField<Int?>,
    onChangeField: (FormField<*>, Any) -> Unit
) {
    // Any type outside 1 to 4 throws an IllegalStateException during composition. That means the
    // caller must only show this switch for a supported type.
    val id = when (sharingType) {
        1 -> R.string.data_sharing_type_1
        2 -> R.string.data_sharing_type_2
        3 -> R.string.data_sharing_type_3
        4 -> R.string.data_sharing_type_4
        else -> error("Unsupported data sharing value, value = $sharingType")
    }

    // The "ask_for_this" key must match a placeholder in each of the four data sharing phrases for
    // the link to attach.
    val link = PhraseLinkifierCompose(id).addLink(
        "ask_for_this",
        PhraseLinkifierCompose.Link(
            R.string.why_do_we_ask_for_this,
            "https://www.healthapp.example/guide/255768/why-do-we-ask-for-this"
        )
    )

    // A positive value means sharing is on. Null, 0 and -1 all render unchecked. Turning it on
    // stores sharingType and turning it off stores -1. For example, with type 3, checking reports
    // 3 and unchecking reports -1. A text tap flips the shown state in the same way as a switch
    // tap.
    link.LinkedSwitch(
        checked = (sharingValue.value ?: 0) > 0,
        onCheckedChange = { checked ->
            val value = if (checked) sharingType else -1
            onChangeField(sharingValue, value)
        },
        onTextClick = {
            val value = if ((sharingValue.value ?: 0) > 0) -1 else sharingType
            onChangeField(sharingValue, value)
        },
        modifier = Modifier
            .padding(start = switchStartPadding, top = switchTopPadding, end = contentHorizontalPadding),
        enabled = true,
        linkCheckbox = true,
        invalidInput = sharingValue.hasError,
        error = stringResource(sharingValue.errorResId)
    )
}
