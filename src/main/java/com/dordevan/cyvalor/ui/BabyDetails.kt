/*
 * Renders the form section for one baby in a birth report: a heading, then name, sex, date, time,
 * weight, length and birth type inputs, a complications link, and optional remove and add buttons.
 * Text and dropdown inputs write straight into the QuestionItemState fields of the
 * BabyDetailsModel. Date, time, complications, remove and add actions go to callbacks the caller
 * supplies. Every label picks a single-baby or multiple-babies string from hasMultiple, with the
 * baby's position passed as a format argument. The caller can also ask for the heading to take
 * focus.
 */
package com.dordevan.cyvalor.ui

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
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.formatOptionalHint
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.dropdownIcon
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.accentPaleHeading
import com.dordevan.cyvalor.data.model.BabyDetailsModel
import com.dordevan.cyvalor.data.model.BirthReportState
import com.britezo.pregnancy.model.enums.BirthType
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.domain.extensions.capitalize
import com.britezo.ovia.viewmodel.QuestionItemState
import com.squareup.phrase.Phrase
import app.content.toPersistentList
import com.britezo.pregnancy.R
import analytics.Analytics

/**
 * Lays out one baby's fields in a fixed order with uniform vertical spacing. The heading,
 * complications link and buttons set their own padding, and every other field gets the same
 * horizontal content padding through its modifier parameter.
 */
@Composable
internal fun BabyDetails(
    model: BirthReportState,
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
    Column(
        verticalArrangement = Arrangement.spacedBy(Sizes.detailsSpacing())
    ) {
        // Read once and handed to every child, so all labels in the section switch between single
        // and multiple wording together.
        val hasMultiple = model.hasMultipleBabies
        BabyHeading(hasMultiple, baby.position, shouldFocus, onFocusRequested)
        NameField(
            name = baby.name,
            hasMultiple = hasMultiple,
            position = baby.position,
            modifier = Modifier.padding(horizontal = Sizes.contentPadding())
        )
        SexField(
            sex = baby.sex,
            hasMultiple = hasMultiple,
            position = baby.position,
            modifier = Modifier.padding(horizontal = Sizes.contentPadding())
        )
        DateField(
            date = baby.date,
            onDateClicked = onDateClicked,
            hasMultiple = hasMultiple,
            position = baby.position,
            modifier = Modifier.padding(horizontal = Sizes.contentPadding())
        )
        TimeField(
            time = baby.time,
            onTimeClicked = onTimeClicked,
            hasMultiple = hasMultiple,
            position = baby.position,
            modifier = Modifier.padding(horizontal = Sizes.contentPadding())
        )
        WeightFields(
            primary = baby.weightPrimary,
            secondary = baby.weightSecondary,
            model = model,
            hasMultiple = hasMultiple,
            position = baby.position,
            modifier = Modifier.padding(horizontal = Sizes.contentPadding())
        )
        LengthFields(
            primary = baby.lengthPrimary,
            secondary = baby.lengthSecondary,
            model = model,
            hasMultiple = hasMultiple,
            position = baby.position,
            modifier = Modifier.padding(horizontal = Sizes.contentPadding())
        )
        BirthTypeField(
            birthType = baby.birthType,
            hasMultiple = hasMultiple,
            position = baby.position,
            modifier = Modifier.padding(horizontal = Sizes.contentPadding())
        )
        ComplicationsButton(
            hasMultiple = hasMultiple,
            onComplicationsClicked = onComplicationsClicked,
            position = baby.position
        )
        RemoveAddBabyButtons(
            position = baby.position,
            showRemoveButton = showRemoveButton,
            onRemoveClicked = onRemoveClicked,
            showAddMultipleButton = showAddMultipleButton,
            onAddMultipleClicked = onAddMultipleClicked
        )
    }
}

/**
 * Shows the numbered heading and moves focus to it when the caller asks.
 */
@Composable
private fun BabyHeading(hasMultiple: Boolean, position: Int, shouldFocus: Boolean, onFocusRequested: () -> Unit) {
    // Remembered so the same requester stays attached to the heading across recompositions. A new
    // instance on each pass would not be the one the effect calls.
    val focusRequester = remember { FocusRequester() }
    accentPaleHeading(
        text = stringResource(
            if (hasMultiple) R.string.baby_heading_multiple else R.string.baby_heading,
            position
        ),
        modifier = Modifier.focusRequester(focusRequester)
    )
    // Keyed on shouldFocus, so the block runs on first composition and again only when the flag
    // changes value. A flag that stays true across recompositions does not request focus a second
    // time.
    LaunchedEffect(shouldFocus) {
        if (shouldFocus) {
            // Runs after composition has applied, so the focusRequester modifier on the heading is
            // already attached when focus is requested.
            focusRequester.requestFocus()
            // Called only after focus was requested, which tells the caller the request has been
            // handled so it can clear its flag.
            onFocusRequested()
        }
    }
}

/**
 * Free-text input for the baby's name that edits name.value in place on each keystroke.
 */
@Composable
private fun NameField(
    name: QuestionItemState<String>,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    val value = name.value
    PrimaryTextField(
        value = value,
        label = stringResource(
            if (hasMultiple) R.string.name_label_multiple else R.string.name_label,
            position
        ),
        isError = name.isFlagged(),
        errorText = stringResource(
            if (hasMultiple) R.string.name_error_multiple else R.string.name_error,
            position
        ),
        modifier = modifier,
        enabled = true,
        hideCharacterLimit = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Next
        ),
        onValueChange = {
            name.value = it
            if (name.isFlagged()) {
                // updateFlag is called only while the field is flagged, so the error state is
                // revisited as the user corrects the name, and an unflagged field is left alone.
                name.updateFlag()
            }
        }
    )
}

/**
 * Dropdown of every Gender entry. It shows the chosen entry's capitalized label, or the not-set
 * text while the value is null.
 */
@Composable
private fun SexField(
    sex: QuestionItemState<Gender?>,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    val resources = LocalContext.current.resources
    // remember has no keys, so the labels are resolved from resources on first composition and
    // that list is reused on every later recomposition.
    val itemList = remember {
        Gender.entries.map {
            DropdownItem(
                resources.getString(it.stringResId).capitalize(),
                it
            )
        }.toPersistentList()
    }
    val value = sex.value
    DropdownMenu(
        items = itemList,
        value = stringResource(value?.stringResId ?: R.string.value_not_set).capitalize(),
        label = stringResource(
            if (hasMultiple) R.string.sex_label_multiple else R.string.sex_label,
            position
        ),
        modifier = modifier,
    ) {
        // The cast holds for any item from itemList, because each DropdownItem carries its Gender
        // entry as the payload. The value is stored before the analytics event is logged.
        sex.value = it as Gender
        Analytics.logEvent("RBSXS")
    }
}

/**
 * Read-only field for the birth date. Picking a date is left to onDateClicked, and both a tap on
 * the field and a tap on the trailing icon call it.
 */
@Composable
private fun DateField(
    date: QuestionItemState<String>,
    onDateClicked: () -> Unit,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    // An empty date string is shown as the not-set text, while date.value itself stays empty.
    PrimaryTextField(
        value = date.value.ifEmpty { stringResource(R.string.value_not_set) },
        label = stringResource(
            if (hasMultiple) R.string.date_label_multiple else R.string.date_label,
            position
        ),
        isError = date.isFlagged(),
        errorText = stringResource(
            if (hasMultiple) R.string.date_error_multiple else R.string.date_error,
            position
        ),
        modifier = modifier,
        enabled = true,
        trailingIcon = dropdownIcon(false) { onDateClicked() },
        hideCharacterLimit = true,
        readOnly = true,
        onClick = onDateClicked
    )
}

/**
 * Read-only field for the birth time that works the same way as DateField, with onTimeClicked
 * handling both the field tap and the icon tap.
 */
@Composable
private fun TimeField(
    time: QuestionItemState<String>,
    onTimeClicked: () -> Unit,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    PrimaryTextField(
        value = time.value.ifEmpty { stringResource(R.string.value_not_set) },
        label = stringResource(
            if (hasMultiple) R.string.time_label_multiple else R.string.time_label,
            position
        ),
        isError = time.isFlagged(),
        errorText = stringResource(
            if (hasMultiple) R.string.time_error_multiple else R.string.time_error,
            position
        ),
        modifier = modifier,
        enabled = true,
        trailingIcon = dropdownIcon(false) { onTimeClicked() },
        hideCharacterLimit = true,
        readOnly = true,
        onClick = onTimeClicked
    )
}

/**
 * Two side-by-side dropdowns for weight under an optional-hint heading. The unit labels follow
 * model.isWeightMetric, and the item lists come from the model.
 */
@Composable
private fun WeightFields(
    primary: QuestionItemState<Int>,
    secondary: QuestionItemState<Int>,
    model: BirthReportState,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    // The modifier goes only to the Row below. The heading text sets its own padding: content
    // padding on the left and right, none on top, and small spacing below.
    Column {
        Text(
            text = formatOptionalHint(
                stringResource(
                    if (hasMultiple) R.string.weight_heading_multiple else R.string.weight_heading,
                    position
                )
            ),
            modifier = Modifier.padding(Sizes.contentPadding(), 0.dp, Sizes.contentPadding(), Sizes.smallSpacing()),
            fontSize = Sizes.labelFontSize(),
            style = AppTypography.labelStyle()
        )
        // Unit labels are resolved on every recomposition, so switching isWeightMetric in the
        // model relabels both dropdowns without rebuilding the item lists here.
        val primaryLabel = stringResource(
            if (model.isWeightMetric) R.string.weight_primary_unit_metric else R.string.weight_primary_unit_imperial
        ).capitalize()
        val secondaryLabel = stringResource(
            if (model.isWeightMetric) R.string.weight_secondary_unit_metric else R.string.weight_secondary_unit_imperial
        ).capitalize()
        Row(
            horizontalArrangement = Arrangement.spacedBy(Sizes.smallSpacing()),
            modifier = modifier
        ) {
            // Modifier.weight(1f) on both dropdowns splits the row width evenly. A value of -1
            // means unset: for example, 7 displays as "7" and -1 displays the not-set text.
            DropdownMenu(
                items = model.weightPrimaryDropdownItems,
                value = if (primary.value != -1) primary.value.toString() else stringResource(R.string.value_not_set),
                label = primaryLabel,
                modifier = Modifier.weight(1f)
            ) {
                // The cast assumes the model's weight dropdown items carry Int payloads.
                primary.value = it as Int
            }
            DropdownMenu(
                items = model.weightSecondaryDropdownItems,
                value = if (secondary.value != -1) secondary.value.toString() else stringResource(R.string.value_not_set),
                label = secondaryLabel,
                modifier = Modifier.weight(1f)
            ) {
                // Stored as picked, with no check that it fits the primary value.
                secondary.value = it as Int
            }
        }
    }
}

/**
 * Two dropdowns for length, a whole part and a decimal part. Only the whole part's label follows
 * model.isHeightMetric, and the decimal label is fixed.
 */
@Composable
private fun LengthFields(
    primary: QuestionItemState<Int>,
    secondary: QuestionItemState<Int>,
    model: BirthReportState,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    Column {
        Text(
            text = formatOptionalHint(
                stringResource(
                    if (hasMultiple) R.string.length_heading_multiple else R.string.length_heading,
                    position
                )
            ),
            modifier = Modifier.padding(Sizes.contentPadding(), 0.dp, Sizes.contentPadding(), Sizes.smallSpacing()),
            fontSize = Sizes.labelFontSize(),
            style = AppTypography.labelStyle()
        )
        // Only one unit label is needed, because the second dropdown is labelled as the decimal
        // part rather than as a unit.
        val primaryLabel =
            stringResource(if (model.isHeightMetric) R.string.length_unit_metric else R.string.length_unit_imperial)
                .capitalize()
        Row(
            horizontalArrangement = Arrangement.spacedBy(Sizes.smallSpacing()),
            modifier = modifier
        ) {
            // Uses -1 as the unset marker, the same as the weight fields.
            DropdownMenu(
                items = model.lengthPrimaryDropdownItems,
                value = if (primary.value != -1) primary.value.toString() else stringResource(R.string.value_not_set),
                label = primaryLabel,
                modifier = Modifier.weight(1f)
            ) {
                primary.value = it as Int
            }
            // The decimal part is shown with a leading dot: for a stored 20 and 5 the two boxes
            // read "20" and ".5". Unset (-1) shows the not-set text instead.
            DropdownMenu(
                items = model.lengthSecondaryDropdownItems,
                value = if (secondary.value != -1) ".${secondary.value}" else stringResource(R.string.value_not_set),
                label = stringResource(R.string.length_decimal_label),
                modifier = Modifier.weight(1f)
            ) {
                // The cast assumes the model's length decimal items carry Int payloads.
                secondary.value = it as Int
            }
        }
    }
}

/**
 * Dropdown of every BirthType entry. It shows the chosen entry's label, or the not-set text while
 * the value is null.
 */
@Composable
private fun BirthTypeField(
    birthType: QuestionItemState<BirthType?>,
    hasMultiple: Boolean,
    position: Int,
    modifier: Modifier = Modifier
) {
    val resources = LocalContext.current.resources
    // Built once like the sex items. Unlike that list, these labels are used without
    // capitalize.
    val itemList = remember {
        BirthType.entries.map {
            DropdownItem(
                resources.getString(it.stringRes),
                it
            )
        }.toPersistentList()
    }
    // Unlike SexField, the displayed value is not capitalized either, so the shown text matches
    // the item labels.
    DropdownMenu(
        items = itemList,
        value = stringResource(birthType.value?.stringRes ?: R.string.value_not_set),
        label = stringResource(
            if (hasMultiple) R.string.birth_type_label_multiple else R.string.birth_type_label,
            position
        ),
        modifier = modifier,
    ) {
        // The cast holds because each item's payload is a BirthType entry. The value is stored
        // before the analytics event is logged.
        birthType.value = it as BirthType
        Analytics.logEvent("RBBTXS")
    }
}

/**
 * A full-width tappable text between two dividers that opens complications through the caller's
 * callback.
 */
@Composable
private fun ComplicationsButton(hasMultiple: Boolean, onComplicationsClicked: () -> Unit, position: Int) {
    Column {
        Divider(Modifier.fillMaxWidth(), BrandColorNames.dividerColor())
        // Captured during composition because the semantics block below is not composable, so
        // stringResource cannot be called inside it and Phrase needs a Context instead.
        val context = LocalContext.current
        val complicationsText = formatOptionalHint(
            stringResource(
                if (hasMultiple) R.string.complications_multiple else R.string.complications,
                position
            )
        )
        // clickable comes before padding in the chain, so the padded area around the text also
        // responds to taps.
        Text(
            text = complicationsText,
            color = BrandColorNames.linkColor(),
            modifier = Modifier
                .clickable(onClick = onComplicationsClicked)
                .fillMaxWidth()
                .padding(Sizes.contentPadding())
                .semantics {
                    // Marks the text as a button for accessibility services, since it is a plain
                    // Text with a click handler.
                    role = Role.Button
                    // Spoken description built from the visible complications text
                    contentDescription = Phrase.from(context, R.string.complications_content_description)
                        .put("description", complicationsText)
                        .format()
                        .toString()
                }
        )
        // The closing divider means a following section does not need to draw its own top border.
        Divider(Modifier.fillMaxWidth(), BrandColorNames.dividerColor())
    }
}

/**
 * Optional full-width buttons for removing this baby and adding more babies. Each appears only
 * when its flag is set.
 */
@Composable
private fun RemoveAddBabyButtons(
    position: Int,
    showRemoveButton: Boolean,
    onRemoveClicked: () -> Unit,
    showAddMultipleButton: Boolean,
    onAddMultipleClicked: () -> Unit
) {
    // The padding is applied even when both flags are false, so an empty column still takes up its
    // top and bottom padding.
    Column(
        verticalArrangement = Arrangement.spacedBy(Sizes.buttonsSpacing()),
        modifier = Modifier.padding(
            Sizes.contentPadding(),
            Sizes.buttonsTopPadding(),
            Sizes.contentPadding(),
            Sizes.buttonsBottomPadding()
        )
    ) {
        if (showRemoveButton) {
            // The remove label is formatted with position, which names the baby this button
            // removes.
            InverseButton(
                text = stringResource(R.string.remove_baby, position),
                modifier = Modifier.fillMaxWidth(),
                onClick = onRemoveClicked
            )
        }
        if (showAddMultipleButton) {
            // The add label has no position argument because adding is not tied to this baby.
            InverseButton(
                text = stringResource(R.string.add_multiple_babies),
                modifier = Modifier.fillMaxWidth(),
                onClick = onAddMultipleClicked
            )
        }
    }
}
