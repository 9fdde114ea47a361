/*
 * Builds the birth-report form section for one baby. It shows a heading, required name, date and
 * time fields, sex and birth-type dropdowns, paired dropdowns for weight and length, a
 * complications link and optional remove and add buttons. BabyDetails reads hasMultiple from the
 * shared CyvaLorModel and passes it, with baby.position, to every child. Each child uses that flag
 * to choose between a numbered string and a plain one, and formats the string with the position.
 * Field values live in FormField objects: dropdowns and the name field write back through
 * updateValue, while the date, time, complications, remove and add actions go to the caller
 * through callbacks.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppColors
import com.dordevan.branding.theme.AppSpacing
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.formatLabel
import com.dordevan.branding.theme.views.Dropdown
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.SectionTitle
import com.dordevan.branding.theme.views.dropdownTrailingIcon
import com.britezo.ovia.domain.extensions.capitalizeFirst
import com.britezo.ovia.viewmodel.FormField
import com.britezo.pregnancy.model.enums.BirthType
import com.britezo.pregnancy.model.enums.Gender
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import tracking.Analytics

/**
 * Stacks one baby's section in a Column with sectionSpacing between children. Every field gets the
 * same horizontal-padding modifier from here, while the heading, complications button and
 * remove/add buttons handle their own padding. Weight is placed before length.
 */
@Composable
fun BabyDetails(
    model: CyvaLorModel,
    baby: BabyDetailsModel,
    onDateClicked: () -> Unit,
    onTimeClicked: () -> Unit,
    onComplicationsClicked: () -> Unit,
    onRemoveClicked: () -> Unit,
    onAddMultipleClicked: () -> Unit,
    showRemoveButton: Boolean,
    showAddMultipleButton: Boolean,
    shouldFocus: Boolean,
    onFocusRequested: () -> Unit
) {
    // Read once so every child picks the same string variant; when false, the plain labels are
    // used and position is still passed as a format argument.
    val hasMultiple = model.hasMultiple

    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacing.sectionSpacing)
    ) {
        BabyHeading(
            hasMultiple = hasMultiple,
            position = baby.position,
            shouldFocus = shouldFocus,
            onFocusRequested = onFocusRequested
        )
        NameField(baby.name, hasMultiple, baby.position, Modifier.padding(horizontal = AppSpacing.horizontalPadding))
        SexField(baby.sex, hasMultiple, baby.position, Modifier.padding(horizontal = AppSpacing.horizontalPadding))
        DateField(baby.date, onDateClicked, hasMultiple, baby.position,
            Modifier.padding(horizontal = AppSpacing.horizontalPadding))
        TimeField(baby.time, onTimeClicked, hasMultiple, baby.position,
            Modifier.padding(horizontal = AppSpacing.horizontalPadding))
        WeightFields(baby.weight, baby.partialWeight, model, hasMultiple, baby.position,
            Modifier.padding(horizontal = AppSpacing.horizontalPadding))
        LengthFields(baby.length, baby.partialLength, model, hasMultiple, baby.position,
            Modifier.padding(horizontal = AppSpacing.horizontalPadding))
        BirthTypeField(baby.birthType, hasMultiple, baby.position,
            Modifier.padding(horizontal = AppSpacing.horizontalPadding))
        ComplicationsButton(hasMultiple, onComplicationsClicked, baby.position)
        RemoveAddBabyButtons(
            position = baby.position,
            showRemoveButton = showRemoveButton,
            onRemoveClicked = onRemoveClicked,
            showAddMultipleButton = showAddMultipleButton,
            onAddMultipleClicked = onAddMultipleClicked
        )
    }
}

@Composable
private fun BabyHeading(
    hasMultiple: Boolean,
    position: Int,
    shouldFocus: Boolean,
    onFocusRequested: () -> Unit,
) {
    // Remembered so the same requester survives recomposition; a fresh one each time would not be
    // attached to the heading the effect focuses.
    val focusRequester = remember { FocusRequester() }

    // The chosen string is formatted with position in both branches, so the second of twins gets
    // the numbered heading filled with 2.
    SectionTitle(
        text = stringResource(
            id = if (hasMultiple) {
                R.string.report_birth_baby_num_details
            } else {
                R.string.report_birth_baby_details
            },
            position
        ),
        modifier = Modifier.focusRequester(focusRequester)
    )

    // Keyed on shouldFocus, so the effect restarts only when the flag changes; if the caller
    // leaves it true after onFocusRequested, focus is not requested again. Running inside an
    // effect also means the focusRequester modifier is already attached when requestFocus is
    // called, which Compose requires.
    LaunchedEffect(shouldFocus) {
        if (shouldFocus) {
            focusRequester.requestFocus()
            // Called only after the request has been issued, so the caller learns focus was moved.
            onFocusRequested.invoke()
        }
    }
}

/**
 * Required single-line field whose label and error text both depend on hasMultiple and position;
 * the error text appears only while name.hasError is true.
 */
@Composable
private fun NameField(
    name: FormField<String>,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    val value = name.value

    val label = if (hasMultiple) {
        R.string.report_birth_baby_num_name
    } else {
        R.string.report_birth_babys_name
    }

    val errorMessage = if (hasMultiple) {
        R.string.report_birth_please_enter_baby_num_name
    } else {
        R.string.report_birth_please_enter_babys_name
    }

    // ImeAction.Next gives the keyboard a next-field action instead of closing it, and Sentences
    // asks the keyboard to capitalize the first letter.
    PrimaryTextField(
        text = value,
        label = stringResource(id = label, position),
        isRequired = true,
        isMultiline = false,
        hasError = name.hasError,
        errorMessage = stringResource(id = errorMessage, position),
        modifier = modifier,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Next
        ),
        onValueChange = {
            name.updateValue(it)
            // Editing the name clears a previously shown validation error
            if (name.hasError) {
                name.clearError()
            }
        }
    )
}

/**
 * Dropdown over every Gender value that stores the chosen enum in the sex field.
 */
@Composable
private fun SexField(
    sex: FormField<Gender?>,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    val label = if (hasMultiple) {
        R.string.report_birth_baby_num_sex
    } else {
        R.string.baby_sex
    }

    val context = LocalContext.current
    val resources = context.resources
    // Built inside remember, whose block is not composable, so labels come from
    // resources.getString instead of stringResource. The list is made once and reused on
    // recomposition. capitalizeFirst keeps option text in the same form as the selected text
    // below.
    val options = remember {
        Gender.values()
            .map { DropdownItem(resources.getString(it.stringResId).capitalizeFirst(), it) }
    }

    Dropdown(
        options = options,
        selectedItem = stringResource(sex.value?.stringResId ?: R.string.select).capitalizeFirst(),
        label = stringResource(label, position),
        modifier = modifier,
        appendingSpacer = true,
        onSelected = {
            sex.updateValue(it)
            Analytics.trackEvent("RBSXS")
        }
    )
}

/**
 * Read-only field: no date can be typed, and taps on the field or its trailing icon both call
 * onDateClicked, leaving picking and storing the date to the caller.
 */
@Composable
private fun DateField(
    date: FormField<String>,
    onDateClicked: () -> Unit,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    val label = if (hasMultiple) {
        R.string.report_birth_baby_num_date_of_birth
    } else {
        R.string.date_of_birth
    }

    val errorMessage = if (hasMultiple) {
        R.string.report_birth_please_select_baby_num_date_of_birth
    } else {
        R.string.report_birth_please_select_date_of_birth
    }

    // An empty stored date is only displayed as the Select prompt; the FormField itself stays
    // empty.
    val value = date.value.ifEmpty {
        stringResource(id = R.string.select)
    }

    PrimaryTextField(
        text = value,
        label = stringResource(id = label, position),
        isRequired = true,
        isMultiline = false,
        isReadOnly = true,
        hasError = date.hasError,
        errorMessage = stringResource(id = errorMessage, position),
        trailingIcon = dropdownTrailingIcon(false) { onDateClicked() },
        modifier = modifier,
        onClick = onDateClicked
    )
}

/**
 * Same pattern as DateField for the time of birth: read-only, empty shown as Select, and taps
 * routed to onTimeClicked.
 */
@Composable
private fun TimeField(
    time: FormField<String>,
    onTimeClicked: () -> Unit,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    val label = if (hasMultiple) {
        R.string.report_birth_baby_num_time_of_birth
    } else {
        R.string.time_of_birth
    }

    val errorMessage = if (hasMultiple) {
        R.string.report_birth_baby_num_please_select_time_of_birth
    } else {
        R.string.report_birth_please_select_time_of_birth
    }

    val value = time.value.ifEmpty {
        stringResource(id = R.string.select)
    }

    PrimaryTextField(
        text = value,
        label = stringResource(id = label, position),
        isRequired = true,
        isMultiline = false,
        isReadOnly = true,
        hasError = time.hasError,
        errorMessage = stringResource(id = errorMessage, position),
        trailingIcon = dropdownTrailingIcon(false) { onTimeClicked() },
        modifier = modifier,
        onClick = onTimeClicked
    )
}

/**
 * Shows a label above two side-by-side dropdowns, one for whole length and one for its decimal,
 * each taking half the row through weight(1f).
 */
@Composable
private fun LengthFields(
    length: FormField<Int>,
    partialLength: FormField<Int>,
    model: CyvaLorModel,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    Column(verticalArrangement = Arrangement.Top) {
        val labelRes = if (hasMultiple) {
            R.string.report_birth_baby_num_length
        } else {
            R.string.length
        }

        // The label pads itself horizontally because the caller's modifier goes to the Row below,
        // not to this Column.
        Text(
            text = formatLabel(stringResource(id = labelRes, position)),
            modifier = Modifier.padding(
                start = AppSpacing.horizontalPadding,
                top = 0.dp,
                end = AppSpacing.horizontalPadding,
                bottom = AppSpacing.smallSpacing
            ),
            fontSize = AppSpacing.labelFontSize,
            style = AppTypography.fieldLabel,
        )

        // The unit label follows model.isMetricLength: centimeters when true, inches otherwise.
        val unit = stringResource(
            id = if (model.isMetricLength) R.string.centimeters else R.string.inches
        ).capitalizeFirst()

        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.smallSpacing),
            modifier = modifier
        ) {
            Dropdown(
                options = model.lengthOptions,
                selectedItem = if (length.value != -1) {
                    length.value.toString()
                } else stringResource(id = R.string.select),
                label = unit,
                onSelected = {
                    length.updateValue(it)
                },
                modifier = Modifier.weight(1f)
            )

            Dropdown(
                options = model.lengthDecimalOptions,
                selectedItem = if (partialLength.value != -1) {
                    ".${partialLength.value}"
                } else stringResource(id = R.string.select),
                label = stringResource(id = R.string.decimal),
                onSelected = { partialLength.updateValue(it) },
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Weight counterpart of LengthFields, except the second dropdown holds a smaller unit instead of a
 * decimal.
 */
@Composable
private fun WeightFields(
    weight: FormField<Int>,
    partialWeight: FormField<Int>,
    model: CyvaLorModel,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    Column(verticalArrangement = Arrangement.Top) {
        val labelRes = if (hasMultiple) {
            R.string.report_birth_baby_num_weight
        } else {
            R.string.weight
        }

        Text(
            text = formatLabel(stringResource(id = labelRes, position)),
            modifier = Modifier.padding(
                start = AppSpacing.horizontalPadding,
                top = 0.dp,
                end = AppSpacing.horizontalPadding,
                bottom = AppSpacing.smallSpacing
            ),
            fontSize = AppSpacing.labelFontSize,
            style = AppTypography.fieldLabel,
        )

        // Units pair up from model.isMetricWeight: kilograms with grams when true, pounds with
        // ounces when false.
        val unit = stringResource(
            id = if (model.isMetricWeight) R.string.kilograms else R.string.pounds
        ).capitalizeFirst()
        val partialUnit = stringResource(
            id = if (model.isMetricWeight) R.string.grams else R.string.ounces
        ).capitalizeFirst()

        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.smallSpacing),
            modifier = modifier
        ) {
            Dropdown(
                options = model.weightOptions,
                selectedItem = if (weight.value != -1) {
                    weight.value.toString()
                } else stringResource(id = R.string.select),
                label = unit,
                onSelected = {
                    weight.updateValue(it)
                },
                modifier = Modifier.weight(1f)
            )

            Dropdown(
                options = model.partialWeightOptions,
                selectedItem = if (partialWeight.value != -1) {
                    partialWeight.value.toString()
                } else stringResource(id = R.string.select),
                label = partialUnit,
                onSelected = {
                    partialWeight.updateValue(it)
                },
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Dropdown over every BirthType value, built like SexField but without capitalizeFirst, so option
 * and selected text appear exactly as the string resources give them.
 */
@Composable
private fun BirthTypeField(
    birthType: FormField<BirthType?>,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    val label = if (hasMultiple) {
        R.string.report_birth_baby_num_birth_type
    } else {
        R.string.birth_type
    }

    val context = LocalContext.current
    val resources = context.resources
    val options = remember {
        BirthType.values()
            .map { DropdownItem(resources.getString(it.stringRes), it) }
    }

    Dropdown(
        options = options,
        selectedItem = stringResource(birthType.value?.stringRes ?: R.string.select),
        label = stringResource(label, position),
        modifier = modifier,
        appendingSpacer = true,
        onSelected = {
            birthType.updateValue(it)
            Analytics.trackEvent("RBBTXS")
        }
    )
}

/**
 * Full-width clickable text between two dividers that calls onComplicationsClicked, exposed to
 * accessibility services as a button.
 */
@Composable
private fun ComplicationsButton(
    hasMultiple: Boolean,
    onComplicationsClicked: () -> Unit,
    position: Int,
) {
    // Context is needed because Phrase formats from a resource id outside stringResource.
    val context = LocalContext.current
    // Formatted once and reused both as the visible text and inside the accessibility description.
    val complications = formatLabel(
        stringResource(
            id = if (hasMultiple) {
                R.string.report_birth_baby_num_complications
            } else {
                R.string.baby_complications
            },
            position
        )
    )

    Column(
        verticalArrangement = Arrangement.Top
    ) {
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = AppColors.dividerColor
        )

        Text(
            text = complications,
            modifier = Modifier
                .clickable(onClick = onComplicationsClicked)
                .fillMaxWidth()
                .padding(all = AppSpacing.horizontalPadding)
                .semantics(mergeDescendants = false) {
                    // Role.Button makes accessibility services announce this plain Text as a
                    // button.
                    role = Role.Button
                    // Phrase fills the description placeholder of append_button with the label.
                    // Phrase rejects a key that is missing from the pattern, so that string must
                    // contain a description placeholder.
                    contentDescription = Phrase.from(context, R.string.append_button)
                        .put("description", complications)
                        .format()
                        .toString()
                },
            color = AppColors.actionTextColor,
        )

        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = AppColors.dividerColor
        )
    }
}

/**
 * Either button, both, or neither may appear depending on the two flags; the padded Column is
 * still laid out when both are hidden.
 */
@Composable
private fun RemoveAddBabyButtons(
    position: Int,
    showRemoveButton: Boolean,
    onRemoveClicked: () -> Unit,
    showAddMultipleButton: Boolean,
    onAddMultipleClicked: () -> Unit
) {
    Column(
        modifier = Modifier.padding(
            start = AppSpacing.horizontalPadding,
            top = AppSpacing.buttonsTopPadding,
            end = AppSpacing.horizontalPadding,
            bottom = AppSpacing.buttonsBottomPadding
        ),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.buttonSpacing),
    ) {
        if (showRemoveButton) {
            // The remove label is formatted with position, naming which baby will be removed.
            InverseButton(
                text = stringResource(
                    id = R.string.report_birth_remove_baby_num,
                    position
                ),
                modifier = Modifier.fillMaxWidth(),
                onClick = onRemoveClicked
            )
        }

        if (showAddMultipleButton) {
            // Adding another baby is left to the caller through onAddMultipleClicked.
            InverseButton(
                text = stringResource(id = R.string.report_birth_add_multiple),
                modifier = Modifier.fillMaxWidth(),
                onClick = onAddMultipleClicked
            )
        }
    }
}
