/*
 * Builds a Jetpack Compose delivery-details form from a DeliveryDetails model. Most of its fields
 * are QuestionItemState holders. Each private field composable reads one holder's value to show
 * it, and in its change callback writes the user's pick back into that same holder. Actions that
 * need another screen or a picker (state info, hospital search, admission and discharge dates,
 * complications) are not handled here; they go to the caller as callbacks. The state and hospital
 * fields, and separately the outside-US checkbox, are shown only while their holder's isSelected()
 * is true. Option lists are built once per composition with remember.
 */
package com.dordevan.cyvalor.ui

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

import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryCheckBox
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.SectionTitle
import com.dordevan.branding.theme.views.LinkButton
import com.dordevan.branding.theme.views.dropdownIcon
import com.britezo.pregnancy.R
import com.dordevan.cyvalor.data.model.DeliveryDetails
import com.britezo.pregnancy.model.enums.BirthDeliveryProvider
import com.britezo.pregnancy.model.enums.BirthLocation
import com.britezo.ovia.ui.dialogs.WeightPickerMode
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.QuestionItemState
import com.squareup.phrase.Phrase

import app.content.persistentListOf
import app.content.toPersistentList

/**
 * Lays out the sections in a fixed top-to-bottom order and forwards each callback unchanged to the
 * one field that uses it; weightIsMetric only chooses the unit of the weight options.
 */
@Composable
internal fun DeliveryDetails(
    model: DeliveryDetails,
    weightIsMetric: Boolean,
    onOutsideUSChecked: (Boolean) -> Unit,
    onStateInfoButtonClicked: () -> Unit,
    onHospitalNameClicked: () -> Unit,
    updateStateVisibility: () -> Unit,
    onDayAdmittedClicked: () -> Unit,
    onDayDischargedClicked: () -> Unit,
    onComplicationsClicked: () -> Unit,
) {
    Column {
        // Shared spacing for most fields: horizontal margins plus the larger section top margin.
        // The provider type dropdown, the outside-US checkbox and the inner rows set their own
        // padding with smaller top margins instead.
        val inputModifier = Modifier
            .padding(
                start = Sizes.horizontalMargin(),
                top = Sizes.sectionTopMargin(),
                end = Sizes.horizontalMargin()
            )

        SectionTitle(stringResource(R.string.delivery_details))

        LocationField(
            location = model.location,
            updateStateVisibility = updateStateVisibility,
            modifier = inputModifier
        )

        // Visibility follows model.state.isSelected(), not whether a state has been chosen, and
        // both fields sit in one animated block, so they expand and collapse together.
        AnimatedVisibility(
            visible = model.state.isSelected(),
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            // The Column stacks the two fields vertically; AnimatedVisibility would otherwise
            // place several children on top of each other.
            Column {
                StateField(
                    state = model.state,
                    onStateInfoButtonClicked = onStateInfoButtonClicked,
                    modifier = inputModifier
                )
                HospitalNameField(
                    hospitalName = model.hospitalName,
                    onHospitalNameClick = onHospitalNameClicked,
                    modifier = inputModifier
                )
            }
        }

        // This checkbox is shown or hidden by its own holder's isSelected(), independently of the
        // state block above.
        AnimatedVisibility(
            visible = model.outsideUS.isSelected(),
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            OutsideUSCheckbox(
                outsideUS = model.outsideUS,
                onOutsideUSChecked = onOutsideUSChecked
            )
        }

        ProviderTypeField(provider = model.providerType)

        ProviderNameField(
            name = model.providerName,
            modifier = inputModifier
        )

        DayAdmittedField(
            date = model.dayAdmitted,
            onDayAdmittedClicked = onDayAdmittedClicked,
            modifier = inputModifier
        )

        DayDischargedField(
            date = model.dayDischarged,
            onDayDischargedClicked = onDayDischargedClicked,
            modifier = inputModifier
        )

        DurationFields(
            hours = model.durationHours,
            minutes = model.durationMinutes,
            modifier = inputModifier
        )

        EpiduralField(
            epidural = model.epidural,
            modifier = inputModifier
        )

        WeightField(
            weight = model.weight,
            isMetric = weightIsMetric,
            modifier = inputModifier
        )

        BirthStoryField(
            birthStory = model.birthStory,
            modifier = inputModifier
        )

        ComplicationsButton(onComplicationsClicked = onComplicationsClicked)
    }
}

/**
 * Shows outsideUS.value but never writes it. The box only changes state if the caller updates the
 * holder inside onOutsideUSChecked. The checkbox is indented by indentMargin to read as a
 * sub-option.
 */
@Composable
private fun OutsideUSCheckbox(
    outsideUS: QuestionItemState<Boolean>,
    onOutsideUSChecked: (Boolean) -> Unit
) {
    PrimaryCheckBox(
        text = stringResource(R.string.outside_us),
        isChecked = outsideUS.value,
        modifier = Modifier.padding(
            start = Sizes.indentMargin(),
            top = Sizes.fieldTopMargin(),
            end = Sizes.horizontalMargin()
        ),
        onCheckedChange = { onOutsideUSChecked(it) }
    )
}

/**
 * Dropdown of every BirthLocation entry. A pick is stored as the parsed entry, and then
 * updateStateVisibility runs.
 */
@Composable
private fun LocationField(
    location: QuestionItemState<BirthLocation?>,
    updateStateVisibility: () -> Unit,
    modifier: Modifier = Modifier
) {
    val resources = LocalContext.current.resources
    // Built with no remember keys, so labels are read from resources once per composition. Each
    // item carries the entry's value, which BirthLocation.parse maps back to an entry when the
    // user picks it.
    val items = remember {
        BirthLocation
            .entries
            .map {
                DropdownItem(
                    label = resources.getString(it.stringRes),
                    value = it.value
                )
            }
            .toPersistentList()
    }

    // A null location shows the not-selected text instead of an entry label.
    val locationValue = location.value
    DropdownMenu(
        items = items,
        value = stringResource(
            locationValue?.stringRes ?: R.string.not_selected
        ),
        label = stringResource(R.string.birth_location),
        modifier = modifier,
        markRequired = true,
        onItemChangedListener = {
            location.value = BirthLocation.parse(it as Int)
            updateStateVisibility()
        }
    )
}


/**
 * Same pattern as LocationField for BirthDeliveryProvider, but with no callback. The trailing
 * lambda gets the picked item's value and stores the parsed entry.
 */
@Composable
private fun ProviderTypeField(
    provider: QuestionItemState<BirthDeliveryProvider?>
) {
    val resources = LocalContext.current.resources
    val items = remember {
        BirthDeliveryProvider.entries
            .map {
                DropdownItem(
                    label = resources.getString(it.stringRes),
                    value = it.value
                )
            }
            .toPersistentList()
    }

    val providerValue = provider.value

    DropdownMenu(
        items = items,
        value = stringResource(
            providerValue?.stringRes ?: R.string.not_selected
        ),
        label = stringResource(R.string.provider_type),
        modifier = Modifier.padding(
            start = Sizes.horizontalMargin(),
            top = Sizes.fieldTopMargin(),
            end = Sizes.horizontalMargin()
        ),
        markRequired = true,
    ) {
        provider.value = BirthDeliveryProvider.parse(it as Int)
    }
}

/**
 * The holder keeps the chosen DropdownItem as its value and the plain state code as its payload;
 * both must stay in sync.
 */
@Composable
private fun StateField(
    state: QuestionItemState<DropdownItem?>,
    onStateInfoButtonClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val resources = LocalContext.current.resources
    val dropdownItems = remember { AppUtils.stateDropdownItems(resources) }

    // Resolve the stored state code to its dropdown item once on first composition
    LaunchedEffect(Unit) {
        // If the payload is not a String or matches no item, the value becomes null and shows as
        // not selected. Because this field sits inside AnimatedVisibility, it leaves composition
        // when hidden, so this runs again each time the block reappears.
        state.value = dropdownItems.firstOrNull { it.value == state.getPayload() as? String }
    }
    Column {
        DropdownMenu(
            items = dropdownItems,
            value = state.value?.label
                ?: stringResource(R.string.not_selected),
            label = stringResource(R.string.state),
            modifier = modifier,
            markRequired = true,
        ) { stateId ->
            state.value = dropdownItems.first { it.value == stateId }
            // The payload is updated with the value so the next run of the effect above restores
            // the same pick. first cannot fail here, because stateId comes from the same
            // dropdownItems list.
            state.setPayload(stateId)
        }
        // A link under the dropdown; the click is passed straight to the caller.
        LinkButton(
            modifier = Modifier.padding(
                start = Sizes.horizontalMargin(),
                top = Sizes.indentMargin(),
                end = Sizes.horizontalMargin()
            ),
            text = stringResource(R.string.state_info),
            onClick = onStateInfoButtonClicked
        )
    }
}

/**
 * Read-only: the name is a plain String, so this field never changes it. Tapping the field hands
 * control to the caller, for example to open a search.
 */
@Composable
private fun HospitalNameField(
    hospitalName: String,
    onHospitalNameClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    PrimaryTextField(
        value = hospitalName,
        label = stringResource(R.string.hospital_name),
        modifier = modifier,
        markOptional = true,
        trailingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
        readOnly = true,
        onClick = onHospitalNameClick,
    )
}

/**
 * Free text that writes every keystroke straight into the holder.
 */
@Composable
private fun ProviderNameField(
    name: QuestionItemState<String>,
    modifier: Modifier = Modifier
) {
    PrimaryTextField(
        value = name.value,
        label = stringResource(R.string.provider_name),
        modifier = modifier,
        markOptional = true,
        onValueChange = { name.value = it },
    )
}

/**
 * An empty string means no date yet and shows the not-selected text; any other text is shown
 * exactly as stored. The trailing icon and the field itself both invoke the same callback, so
 * either tap opens the caller's date picker.
 */
@Composable
private fun DayAdmittedField(
    date: QuestionItemState<String>,
    onDayAdmittedClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dateValue = date.value
    val placeholder = if (dateValue.isEmpty()) {
        stringResource(R.string.not_selected)
    } else {
        dateValue
    }
    PrimaryTextField(
        value = placeholder,
        label = stringResource(R.string.day_admitted),
        modifier = modifier,
        markOptional = true,
        trailingIcon = dropdownIcon(expanded = false, onIconClick = onDayAdmittedClicked),
        readOnly = true,
        onClick = onDayAdmittedClicked
    )
}

/**
 * Mirrors DayAdmittedField for the discharge date, with its own label and callback.
 */
@Composable
private fun DayDischargedField(
    date: QuestionItemState<String>,
    onDayDischargedClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dateValue = date.value
    val placeholder = if (dateValue.isEmpty()) {
        stringResource(R.string.not_selected)
    } else {
        dateValue
    }
    PrimaryTextField(
        value = placeholder,
        label = stringResource(R.string.day_discharged),
        modifier = modifier,
        markOptional = true,
        trailingIcon = dropdownIcon(expanded = false, onIconClick = onDayDischargedClicked),
        readOnly = true,
        onClick = onDayDischargedClicked
    )
}

/**
 * Hours and minutes use -1 to mean nothing chosen. Hours offer 0..72 (73 items) and minutes 0..59
 * (60 items). In each item the label is the number's text and the value is the Int itself.
 */
@Composable
private fun DurationFields(
    hours: QuestionItemState<Int>,
    minutes: QuestionItemState<Int>,
    modifier: Modifier = Modifier
) {
    val hoursList = remember { (0..72).map { DropdownItem(it.toString(), it) }.toPersistentList() }
    val minutesList = remember { (0..59).map { DropdownItem(it.toString(), it) }.toPersistentList() }

    Column {
        // The heading takes the shared section padding, and the row below uses the smaller field
        // margin, so the two dropdowns sit close under it.
        Text(
            text = stringResource(R.string.duration),
            modifier = modifier,
            color = BrandColorNames.primaryText(),
            fontWeight = FontWeight.SemiBold
        )
        Row(
            modifier = Modifier.padding(
                start = Sizes.horizontalMargin(),
                top = Sizes.fieldTopMargin(),
                end = Sizes.horizontalMargin()
            ),
            horizontalArrangement = Arrangement.spacedBy(Sizes.fieldTopMargin())
        ) {
            // A value other than -1 is printed directly; for example hours.value = 5 shows "5",
            // even for numbers the list does not offer.
            val selectedHoursText =
                if (hours.value == -1) stringResource(R.string.not_selected) else hours.value.toString()
            DropdownMenu(
                items = hoursList,
                value = selectedHoursText,
                label = stringResource(R.string.hours),
                modifier = Modifier.weight(1f),
                onItemChangedListener = {
                    hours.value = it as Int
                }
            )

            val selectedMinutesText =
                if (minutes.value == -1) stringResource(R.string.not_selected) else minutes.value.toString()
            DropdownMenu(
                items = minutesList,
                value = selectedMinutesText,
                label = stringResource(R.string.minutes),
                modifier = Modifier.weight(1f),
                onItemChangedListener = {
                    minutes.value = it as Int
                }
            )
        }
    }
}

/**
 * Offers whole-number weights in kilograms or pounds, with the range taken from
 * WeightPickerMode.ADULT; -1 means none chosen.
 */
@Composable
private fun WeightField(
    weight: QuestionItemState<Int>,
    isMetric: Boolean,
    modifier: Modifier = Modifier
) {
    val resources = LocalContext.current.resources
    val adultMode = remember { WeightPickerMode.ADULT }

    // Remembered with no key on isMetric. The range and unit are therefore fixed when the field
    // first composes and do not follow a later change of weightIsMetric while it stays composed.
    val startValue = remember {
        if (isMetric) adultMode.startIntegerMetric else adultMode.startIntegerImperial
    }
    val endValue = remember {
        if (isMetric) adultMode.endIntegerMetric else adultMode.endIntegerImperial
    }

    // One item per integer from startValue to endValue inclusive. The label is the number put into
    // the kg or lb format string, and the value is the bare integer that gets stored.
    val list = remember {
        (startValue..endValue).map {
            DropdownItem(
                resources.getString(
                    if (isMetric) R.string.weight_kg_format else R.string.weight_lb_format,
                    it
                ), it
            )
        }.toPersistentList()
    }

    // Requires weight.value to be -1 or inside startValue..endValue, since first throws
    // NoSuchElementException when no item has that value.
    val selectedText = if (weight.value == -1) {
        stringResource(R.string.not_selected)
    } else {
        list.first { it.value == weight.value }.label
    }

    DropdownMenu(
        items = list,
        value = selectedText,
        label = stringResource(R.string.weight),
        modifier = modifier,
        markRequired = true,
        onItemChangedListener = {
            weight.value = it as Int
        }
    )
}

/**
 * Three-way answer: true, false, or null for not answered. Only yes and no can be picked, so once
 * answered the field cannot return to null from here.
 */
@Composable
private fun EpiduralField(
    epidural: QuestionItemState<Boolean?>,
    modifier: Modifier = Modifier
) {
    val resources = LocalContext.current.resources
    val list = remember {
        persistentListOf(
            DropdownItem(resources.getString(R.string.yes), true),
            DropdownItem(resources.getString(R.string.no), false)
        )
    }

    val epiduralValue = epidural.value
    // The when covers all three Boolean? cases, so no else branch is needed.
    val selectedText = stringResource(
        when (epiduralValue) {
            true -> R.string.yes
            false -> R.string.no
            null -> R.string.not_selected
        }
    )

    DropdownMenu(
        items = list,
        value = selectedText,
        label = stringResource(R.string.epidural),
        modifier = modifier,
        markRequired = true,
        onItemChangedListener = {
            epidural.value = it as Boolean
        }
    )
}

/**
 * Multi-line free text that writes each edit into the holder, with a 112 dp minimum height and
 * sentence-start capitalization on the keyboard.
 */
@Composable
private fun BirthStoryField(birthStory: QuestionItemState<String>, modifier: Modifier = Modifier) {
    PrimaryTextField(
        value = birthStory.value,
        label = stringResource(R.string.birth_story),
        modifier = modifier,
        markOptional = true,
        hintText = stringResource(R.string.birth_story_hint),
        onValueChange = {
            birthStory.value = it
        },
        minHeight = 112.dp,
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
    )
}

/**
 * A full-width tappable text row between two dividers, exposed to accessibility services as a
 * button.
 */
@Composable
private fun ComplicationsButton(onComplicationsClicked: () -> Unit) {
    Column {
        Divider(
            modifier = Modifier
                .padding(top = Sizes.sectionTopMargin())
                .fillMaxWidth(),
            color = BrandColorNames.divider()
        )
        // The context is read here because the semantics block is not composable and cannot read
        // LocalContext itself.
        val context = LocalContext.current
        val complicationsText = stringResource(R.string.complications)
        // clickable comes before padding in the chain, so the whole padded row responds to taps,
        // not just the glyphs.
        Text(
            text = complicationsText,
            modifier = Modifier
                .clickable(onClick = onComplicationsClicked)
                .fillMaxWidth()
                .padding(Sizes.horizontalMargin())
                .semantics {
                    role = Role.Button
                    // Phrase puts the visible text into the template's description key, so the
                    // spoken description includes the label; the template must contain that key
                    // for put to succeed.
                    contentDescription = Phrase.from(context, R.string.complications_content_description)
                        .put("description", complicationsText)
                        .format()
                        .toString()
                },
            color = BrandColorNames.primaryText()
        )
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = BrandColorNames.divider()
        )
    }
}
