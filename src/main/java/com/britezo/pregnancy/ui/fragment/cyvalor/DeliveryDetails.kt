/*
 * Builds the delivery-details part of a birth report form in Jetpack Compose from a
 * BirthDetailsModel. Each private field composable reads one FormField's untyped value through a
 * cast, renders it with the shared branded inputs, and writes the user's choice straight back into
 * that field. Actions that need a dialog or outside logic (hospital search, both dates, the
 * outside-US checkbox, complications, the state info) are handed to the caller's callbacks
 * instead. Picking a location calls updateStateVisibility, and the model's isVisible flags for
 * state and outsideUS then decide whether the state-and-hospital group and the checkbox are shown,
 * with vertical expand and shrink animations.
 */
package com.britezo.pregnancy.ui.fragment.cyvalor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppColors
import com.dordevan.branding.theme.AppSpacing
import com.dordevan.branding.theme.formatHeading
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.InfoTextButton
import com.dordevan.branding.theme.views.PrimaryCheckBox
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.SummaryError
import com.dordevan.branding.theme.views.dropdownIcon
import com.britezo.ovia.domain.extensions.formatLabel
import com.britezo.ovia.ui.dialogs.WeightPickerMode
import com.britezo.ovia.utils.IdJoiner
import com.britezo.ovia.viewmodel.FormField
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.enums.BirthDeliveryProvider
import com.britezo.pregnancy.model.enums.BirthLocation
import com.squareup.phrase.Phrase

/**
 * Lays out the fields top to bottom in a fixed order. Whether the state, hospital and outside-US
 * rows appear is driven only by the model's visibility flags, which this function reads but never
 * changes.
 */
@Composable
fun DeliveryDetails(
    model: BirthDetailsModel,
    weightIsMetric: Boolean,
    onOutsideUSChecked: (Boolean) -> Unit,
    onStateInfoButtonClicked: () -> Unit,
    onHospitalNameClicked: () -> Unit,
    updateStateVisibility: () -> Unit,
    onDayAdmittedClicked: () -> Unit,
    onDayDischargedClicked: () -> Unit,
    onComplicationsClicked: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // One padding modifier is shared by most fields so they line up. The provider type,
        // checkbox, duration row and complications button set their own padding instead.
        val modifier = Modifier.padding(
            start = AppSpacing.contentPadding(),
            top = AppSpacing.fieldSpacing(),
            end = AppSpacing.contentPadding(),
        )
        SummaryError(text = stringResource(R.string.report_birth_delivery_details))
        LocationField(
            location = model.location,
            modifier = modifier,
            updateStateVisibility = updateStateVisibility,
        )
        // AnimatedVisibility removes its content from composition once the exit animation ends. So
        // StateField's remembered list and its restore effect start fresh each time the group is
        // shown again.
        AnimatedVisibility(
            visible = model.state.isVisible,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                StateField(
                    state = model.state,
                    modifier = modifier,
                    onStateInfoButtonClicked = onStateInfoButtonClicked,
                )
                HospitalNameField(
                    hospitalName = model.hospitalName,
                    modifier = modifier,
                    onHospitalNameClick = onHospitalNameClicked,
                )
            }
        }
        // Only the visibility flag is read here. The checked state comes from outsideUS.value
        // inside OutsideUSCheckbox.
        AnimatedVisibility(
            visible = model.outsideUS.isVisible,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            OutsideUSCheckbox(
                outsideUS = model.outsideUS,
                onOutsideUSChecked = onOutsideUSChecked,
            )
        }
        ProviderTypeField(
            provider = model.providerType,
        )
        ProviderNameField(
            name = model.providerName,
            modifier = modifier,
        )
        DayAdmittedField(
            date = model.dayAdmitted,
            modifier = modifier,
            onDayAdmittedClicked = onDayAdmittedClicked,
        )
        DayDischargedField(
            date = model.dayDischarged,
            modifier = modifier,
            onDayDischargedClicked = onDayDischargedClicked,
        )
        DurationFields(
            hours = model.laborHours,
            minutes = model.laborMinutes,
            modifier = modifier,
        )
        EpiduralField(
            epidural = model.epidural,
            modifier = modifier,
        )
        WeightField(
            weight = model.weight,
            isMetric = weightIsMetric,
            modifier = modifier
        )
        BirthStoryField(
            birthStory = model.birthStory,
            modifier = modifier
        )
        ComplicationsButton(
            onComplicationsClicked = onComplicationsClicked,
        )
    }
}

/**
 * Shows a state dropdown whose field value is a whole DropdownItem, not a plain string. Below it
 * sits a link that asks the caller to explain why the state is needed.
 */
@Composable
private fun StateField(
    state: FormField,
    modifier: Modifier,
    onStateInfoButtonClicked: () -> Unit,
) {
    val resources = LocalContext.current.resources
    // The state list is built once per entry into composition from the current resources.
    val dropdownItems = remember {
        IdJoiner.getStateItems(resources)
    }

    // Restore the selected item from the field's raw state value.
    LaunchedEffect(Unit) {
        // Matches rawValue against each item's value. If rawValue is not a String or matches
        // nothing, value becomes null and the menu shows the select prompt.
        state.value = dropdownItems.firstOrNull { it.value == state.rawValue as? String }
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        fun selectedRow(): DropdownItem<*>? {
            // The field must hold a DropdownItem or null; any other type makes this cast throw.
            return state.value as DropdownItem<*>?
        }

        // On selection, first looks up the item whose value equals the chosen one and throws if
        // none matches. The whole item is stored so its text can be shown later.
        DropdownMenu(
            items = dropdownItems,
            selected = selectedRow()?.text ?: stringResource(R.string.select),
            label = stringResource(R.string.state),
            modifier = modifier,
            fullWidth = true,
            onItemSelected = {
                state.value = dropdownItems.first { ite -> ite.value == it }
            },
        )
        InfoTextButton(
            modifier = Modifier.padding(
                start = AppSpacing.contentPadding(),
                top = AppSpacing.compactPadding(),
                end = AppSpacing.contentPadding(),
            ),
            text = stringResource(R.string.why_do_ask_for_state),
            onClick = onStateInfoButtonClicked,
        )
    }
}

/**
 * The birth story is a multi-line text field whose value must be a non-null String; every
 * keystroke is written straight back to the field.
 */
@Composable
private fun BirthStoryField(
    birthStory: FormField,
    modifier: Modifier,
) {
    val birthStoryString = birthStory.value as String
    PrimaryTextField(
        value = birthStoryString,
        label = stringResource(R.string.add_your_birth_story),
        modifier = modifier,
        singleLine = false,
        supportingText = stringResource(R.string.birth_story_message),
        onValueChange = { birthStory.value = it },
        minHeight = 112.dp,
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
    )
}

/**
 * Unlike the other inputs, the checkbox does not write outsideUS.value itself. The new checked
 * state goes only to onOutsideUSChecked, so the box changes only if the caller updates the field.
 */
@Composable
private fun OutsideUSCheckbox(
    outsideUS: FormField,
    onOutsideUSChecked: (Boolean) -> Unit,
) {
    PrimaryCheckBox(
        text = stringResource(R.string.report_birth_hospital_outside_us),
        checked = outsideUS.value as Boolean,
        modifier = Modifier.padding(
            start = AppSpacing.compactPadding(),
            top = AppSpacing.itemSpacing(),
            end = AppSpacing.contentPadding(),
        ),
        onCheckedChange = { onOutsideUSChecked(it) }
    )
}

/**
 * Lists every BirthDeliveryProvider entry as a localized label paired with its Int value.
 */
@Composable
private fun ProviderTypeField(
    provider: FormField,
) {
    val resources = LocalContext.current.resources
    val birthDeliveryProvider: List<DropdownItem<Int>> =
        remember {
            BirthDeliveryProvider.values()
                .map { DropdownItem(resources.getString(it.stringRes), it.value) }
        }

    // The field holds a BirthDeliveryProvider or null; null shows the select prompt, otherwise the
    // entry's own string resource is shown.
    val provider1 =
        provider.value as BirthDeliveryProvider?
    DropdownMenu(
        items = birthDeliveryProvider,
        selected = stringResource(id = provider1?.stringRes ?: R.string.select),
        label = stringResource(R.string.report_birth_who_performed_delivery),
        modifier = Modifier.padding(
            start = AppSpacing.contentPadding(),
            top = AppSpacing.itemSpacing(),
            end = AppSpacing.contentPadding(),
        ),
        fullWidth = true,
        onItemSelected = { provider.value = BirthDeliveryProvider.parse(it) },
    )
}

/**
 * Single-line free text whose value must be a non-null String, updated on every change.
 */
@Composable
private fun ProviderNameField(name: FormField, modifier: Modifier) {
    PrimaryTextField(
        value = name.value as String,
        label = stringResource(R.string.providers_name),
        singleLine = true,
        modifier = modifier,
        onValueChange = { name.value = it },
    )
}

/**
 * Takes the hospital name as a plain String, not a FormField. The field is read-only, so the name
 * can change only through the search that onHospitalNameClick opens.
 */
@Composable
private fun HospitalNameField(hospitalName: String, modifier: Modifier, onHospitalNameClick: () -> Unit) {
    PrimaryTextField(
        value = hospitalName,
        label = stringResource(R.string.hospital_name),
        singleLine = true,
        modifier = modifier,
        trailingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
        readOnly = true,
        onClick = onHospitalNameClick
    )
}

@Composable
private fun DayAdmittedField(
    date: FormField,
    modifier: Modifier,
    onDayAdmittedClicked: () -> Unit
) {
    // An empty value shows the localized select prompt instead. The trailing as String cast needs
    // the stored value to be a String, not some other CharSequence.
    val day = (date.value as CharSequence).ifEmpty { stringResource(id = R.string.select) } as String
    // Both the trailing icon and a tap on the read-only field call the same callback, so either
    // one opens the date picker.
    PrimaryTextField(
        value = day,
        label = stringResource(R.string.report_birth_day_admitted),
        singleLine = true,
        trailingIcon = dropdownIcon(false, onDayAdmittedClicked),
        readOnly = true,
        modifier = modifier,
        onClick = onDayAdmittedClicked
    )
}

@Composable
private fun DayDischargedField(
    date: FormField,
    modifier: Modifier,
    onDayDischargedClicked: () -> Unit
) {
    // Follows the same rule as the admitted day: empty text shows the select prompt, and the
    // stored value must be a String.
    val day = (date.value as CharSequence).ifEmpty { stringResource(id = R.string.select) } as String
    PrimaryTextField(
        value = day,
        label = stringResource(R.string.report_birth_day_discharged),
        singleLine = true,
        trailingIcon = dropdownIcon(false, onDayDischargedClicked),
        readOnly = true,
        modifier = modifier,
        onClick = onDayDischargedClicked
    )
}

@Composable
private fun DurationFields(
    hours: FormField,
    minutes: FormField,
    modifier: Modifier
) {
    // Hours run from 0 to 72 inclusive, giving 73 choices. Minutes run from 0 to 59, giving 60.
    // Each label is the number itself.
    val hoursList: List<DropdownItem<Int>> = remember { (0..72).map { DropdownItem(it.toString(), it) } }
    val minutesList: List<DropdownItem<Int>> = remember { (0..59).map { DropdownItem(it.toString(), it) } }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = formatHeading(stringResource(R.string.labor_duration)),
            modifier = modifier,
            color = AppColors.text(),
            fontWeight = FontWeight.Medium,
        )
        // Both dropdowns use weight(1f), so the row's width is split evenly between hours and
        // minutes.
        Row(
            modifier = Modifier.padding(
                start = AppSpacing.contentPadding(),
                top = AppSpacing.itemSpacing(),
                end = AppSpacing.contentPadding(),
            ),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.itemSpacing()),
            verticalAlignment = Alignment.Top
        ) {
            // -1 marks an unset hours value and shows the select prompt; any other Int is shown as
            // its digits. For example, 5 shows "5".
            DropdownMenu(
                items = hoursList,
                selected = when (hours.value as Int) {
                    -1 -> stringResource(id = R.string.select)
                    else -> (hours.value as Int).toString()
                },
                label = (stringResource(R.string.hours)).formatLabel(),
                modifier = Modifier.weight(1f),
                onItemSelected = { hours.value = it }
            )
            // Minutes use the same -1 sentinel. The chosen Int is stored directly, with no check
            // against the 0..59 range.
            DropdownMenu(
                items = minutesList,
                selected = when (minutes.value as Int) {
                    -1 -> stringResource(id = R.string.select)
                    else -> (minutes.value as Int).toString()
                },
                label = (stringResource(R.string.minutes)).formatLabel(),
                modifier = Modifier.weight(1f),
                onItemSelected = { minutes.value = it }
            )
        }
    }
}

/**
 * The epidural answer has three states. The stored Boolean? shows yes for true, no for false, and
 * the select prompt for null.
 */
@Composable
private fun EpiduralField(
    epidural: FormField,
    modifier: Modifier
) {
    val resources = LocalContext.current.resources
    val options: List<DropdownItem<Boolean>> = remember{
        listOf(
            DropdownItem(resources.getString(R.string.yes), true),
            DropdownItem(resources.getString(R.string.no), false)
        )
    }
    val epidural1 =
        epidural.value as Boolean?
    DropdownMenu(
        items = options,
        selected = stringResource(
            when (epidural1) {
                true -> R.string.yes
                false -> R.string.no
                else -> R.string.select
            }
        ),
        label = stringResource(id = R.string.report_birth_epidural),
        modifier = modifier,
        fullWidth = true,
        onItemSelected = { epidural.value = it }
    )
}

/**
 * Lists every BirthLocation entry as a label and Int value. The chosen Int is parsed back to the
 * enum before it is stored.
 */
@Composable
private fun LocationField(
    location: FormField,
    modifier: Modifier,
    updateStateVisibility: () -> Unit
) {
    val resources = LocalContext.current.resources
    val birthLocations = remember {
        BirthLocation.values()
            .map { DropdownItem(resources.getString(it.stringRes), it.value) }
    }
    val location1 =
        location.value as BirthLocation?
    DropdownMenu(
        items = birthLocations,
        selected = stringResource(id = location1?.stringRes ?: R.string.select),
        label = stringResource(R.string.location),
        modifier = modifier,
        fullWidth = true,
        onItemSelected = { location.value = BirthLocation.parse(it); updateStateVisibility() }
    )
}

/**
 * Offers whole-number adult weights in kilograms or pounds and stores the chosen Int, with -1
 * meaning unset.
 */
@Composable
private fun WeightField(weight: FormField, isMetric: Boolean, modifier: Modifier) {
    val resources = LocalContext.current.resources
    val weightPicker = remember {
        WeightPickerMode.ADULT
    }
    // These remember blocks have no keys. The range and its labels are fixed by the isMetric value
    // seen on first composition and are not rebuilt if it changes while the field stays composed.
    val start =
        remember {
            if (isMetric) {
                weightPicker.startIntegerMetric
            } else {
                weightPicker.startIntegerImperial
            }
        }
    val end =
        remember {
            if (isMetric) {
                weightPicker.endIntegerMetric
            } else {
                weightPicker.endIntegerImperial
            }
        }
    // There is one entry per integer from start to end inclusive, so end - start + 1 items. Each
    // label is the number_kg or number_lb format filled with that integer.
    val weights =
        remember {
            (start..end)
                .map {
                    DropdownItem(
                        resources.getString(
                            if (isMetric) {
                                R.string.number_kg
                            } else {
                                R.string.number_lb
                            },
                            it,
                        ),
                        it,
                    )
                }
        }
    // Any value other than -1 must lie within start..end. Otherwise first finds no matching entry
    // and throws.
    DropdownMenu(
        items = weights,
        selected =
            when (weight.value as Int) {
                -1 -> stringResource(id = R.string.select)
                else -> weights.first { it.value == weight.value }.text
            },
        label = stringResource(id = R.string.report_birth_your_weight),
        modifier = modifier,
        fullWidth = true,
        onItemSelected = { weight.value = it }
    )
}

/**
 * A full-width tappable heading placed between two dividers, which calls onComplicationsClicked
 * when tapped.
 */
@Composable
private fun ComplicationsButton(onComplicationsClicked: () -> Unit) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Divider(
            modifier =
                Modifier.padding(top = AppSpacing.fieldSpacing())
                    .fillMaxWidth(),
            color = AppColors.divider(),
        )
        // The context is read here because the semantics block is not composable and cannot read
        // LocalContext itself.
        val context = LocalContext.current
        val complications = formatHeading(stringResource(R.string.delivery_complications))
        // clickable comes before padding in the chain, so the padded area is part of the tap
        // target too.
        Text(
            text = complications,
            modifier =
                Modifier.clickable(onClick = onComplicationsClicked)
                    .fillMaxWidth()
                    .padding(AppSpacing.contentPadding())
                    .semantics {
                        role = Role.Button
                        // Phrase fills the description placeholder in append_button with the
                        // heading text. Phrase throws if that pattern has no description key or
                        // leaves another key unfilled.
                        contentDescription = Phrase.from(context, R.string.append_button)
                            .put("description", complications)
                            .format()
                            .toString()
                    },
            color = AppColors.text(),
        )
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = AppColors.divider(),
        )
    }
}
