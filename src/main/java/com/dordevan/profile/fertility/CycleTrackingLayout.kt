package com.dordevan.profile.fertility

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.content.toPersistentList
import calendar.decorators.SemiBoldFontDecorator
import calendar.decorators.ThemedDrawableDecorator
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.buildContentWithBoldText
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryCheckBox
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink
import com.dordevan.calendar.OviaCalendarView
import com.dordevan.profile.R
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.viewmodel.QuestionItemState
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.squareup.phrase.Phrase

@Composable
internal fun CycleLengthDropDown(
    cycleLength: QuestionItemState<*>,
    onValueChange: (QuestionItemState<*>, Any) -> Unit,
    modifier: Modifier = Modifier,
    showIDontKnowOption: Boolean = true,
    onUpdateDialogState: (String, CharSequence) -> Unit
) {
    var isIDontKnowSelected by remember { mutableStateOf(false) }
    val isDontKnowSelected = isIDontKnowSelected

    val dropdownItems = buildList {
        if (showIDontKnowOption) {
            // -2 marks the "I don't know" entry
            add(DropdownItem(stringResource(R.string.i_dont_know), -2))
        }
        (11..100).forEach { value ->
            add(DropdownItem(pluralStringResource(R.plurals.days, value, value), value))
        }
    }.toPersistentList()

    // The state value must be a Number, or this cast throws. -1 is the unset marker.
    val selectedValue = (cycleLength.value as Number).toInt()
    val displayText =
        when {
            isDontKnowSelected -> stringResource(R.string.i_dont_know)
            selectedValue != -1 -> pluralStringResource(R.plurals.days, selectedValue, selectedValue)
            else -> stringResource(R.string.select)
        }

    val dialogTitle = stringResource(R.string.cycle_length)

    val dialogContent = stringResource(R.string.cycle_length_info)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DropdownMenu(
            items = dropdownItems,
            value = displayText,
            label = dialogTitle,
            isError = cycleLength.isFlagged(),
            errorText = stringResource(R.string.cycle_length_error),
        ) { value ->
            if (value == -2) {
                // "I don't know" falls back to a 28 day cycle
                isIDontKnowSelected = true
                onValueChange(cycleLength, 28)
            } else {
                isIDontKnowSelected = false
                onValueChange(cycleLength, value)
            }
        }
        WhatsThisInfoTextLink(
            modifier = Modifier.padding(start = Sizes.linkStartPadding(), top = Sizes.linkTopPadding()),
            text = stringResource(R.string.whats_cycle_length)
        ) {
            // Hands over the title and body already resolved above, so the dialog matches the
            // dropdown's wording.
            onUpdateDialogState(dialogTitle, dialogContent)
        }
    }
}


@Composable
internal fun PeriodLengthDropDown(
    periodLength: QuestionItemState<*>,
    onValueChange: (QuestionItemState<*>, Any) -> Unit,
    modifier: Modifier = Modifier,
    showIDontKnowOption: Boolean = true,
    onUpdateDialogState: (String, CharSequence) -> Unit
) {
    var isIDontKnowSelected by remember { mutableStateOf(false) }
    val isDontKnowSelected = isIDontKnowSelected

    val dropdownItems = buildList {
        if (showIDontKnowOption) {
            // -2 marks the "I don't know" entry
            add(DropdownItem(stringResource(R.string.i_dont_know), -2))
        }
        (1..20).forEach { value ->
            add(DropdownItem(pluralStringResource(R.plurals.days, value, value), value))
        }
    }.toPersistentList()

    // The state value must be a Number, or this cast throws. -1 leaves the "Select" prompt
    // showing.
    val selectedValue = (periodLength.value as Number).toInt()
    val displayText =
        when {
            isDontKnowSelected -> stringResource(R.string.i_dont_know)
            selectedValue != -1 -> pluralStringResource(R.plurals.days, selectedValue, selectedValue)
            else -> stringResource(R.string.select)
        }

    val dialogTitle = stringResource(R.string.period_length)

    val dialogContent = stringResource(R.string.period_length_info)


    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DropdownMenu(
            items = dropdownItems,
            value = displayText,
            label = stringResource(R.string.period_length),
            isError = periodLength.isFlagged(),
            errorText = stringResource(R.string.period_length_error),
        ) { value ->
            if (value == -2) {
                // "I don't know" falls back to a 5 day period
                isIDontKnowSelected = true
                onValueChange(periodLength, 5)
            } else {
                isIDontKnowSelected = false
                onValueChange(periodLength, value)
            }
        }
        WhatsThisInfoTextLink(
            modifier = Modifier.padding(start = Sizes.linkStartPadding(), top = Sizes.linkTopPadding()),
            text = stringResource(R.string.whats_period_length)
        ) {
            onUpdateDialogState(dialogTitle, dialogContent)
        }
    }
}

@Composable
internal fun CycleTypeDropDown(
    cycleType: QuestionItemState<*>,
    onValueChange: (QuestionItemState<*>, Any) -> Unit,
    modifier: Modifier = Modifier,
    onUpdateDialogState: (String, CharSequence) -> Unit
) {

    var selectedItem: CharSequence
    val context = LocalContext.current
    val bold_regular = stringResource(R.string.cycle_type_regular)
    val bold_irregular = stringResource(R.string.cycle_type_irregular)
    // Fills the two placeholders with the regular and irregular labels. The same labels are then
    // passed on so those words are bolded within the finished text.
    val cycleTypeInfoText = Phrase.from(context.resources, R.string.cycle_type_info)
        .put("bold_regular", bold_regular)
        .put("bold_irregular", bold_irregular).format().toString()
        .buildContentWithBoldText(arrayOf(bold_regular, bold_irregular))

    val dialogTitle = stringResource(R.string.cycle_type)

    // UNSPECIFIED is never offered as a choice.
    val dropdownItems = CycleType.entries
        .filter { it != CycleType.UNSPECIFIED }
        .map { DropdownItem(stringResource(it.stringResId), it) }
        .toPersistentList()

    // The value must be a CycleType, or this cast throws. It can still be UNSPECIFIED, and its own
    // label is shown in that case.
    val selectedValue = cycleType.value as CycleType
    selectedItem = stringResource(selectedValue.stringResId)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DropdownMenu(
            items = dropdownItems,
            value = selectedItem,
            label = dialogTitle,
            isError = cycleType.isFlagged(),
            errorText = stringResource(R.string.cycle_type_error),
        ) { value ->
            onValueChange(cycleType, value)
        }
        WhatsThisInfoTextLink(
            modifier = Modifier.padding(start = Sizes.linkStartPadding(), top = Sizes.linkTopPadding()),
            text = stringResource(R.string.whats_cycle_type)
        ) {
            onUpdateDialogState(dialogTitle, cycleTypeInfoText)
        }
    }
}


@Composable
internal fun DaysOfLastPeriodCalendar(
    isError: Boolean,
    dontKnowDatesChecked: Boolean,
    onDontKnowDatesChanged: (Boolean) -> Unit,
    onDatesChanged: (List<CalendarDay>) -> Unit
) {
    // The red asterisk marks the dates as required.
    val calendarText = buildAnnotatedString {
        append(stringResource(R.string.days_of_last_period))
        withStyle(style = SpanStyle(color = BrandColorNames.error())) {
            append("*")
        }
    }

    var clearCalendar by remember { mutableStateOf(false) }

    // Runs on first composition and on every change of the checkbox. Only a change to checked asks
    // for the selection to be cleared, and unchecking restores nothing.
    LaunchedEffect(dontKnowDatesChecked) {
        if (dontKnowDatesChecked) {
            clearCalendar = true
        }
    }

    val density = LocalDensity.current
    // Starts at 0dp and is filled with the calendar's laid-out height, so the box can animate as
    // month changes add or remove week rows.
    val measuredHeight = remember { mutableStateOf(0.dp) }
    val errorColor = if (isError) BrandColorNames.error() else BrandColorNames.primaryText()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(
                start = Sizes.horizontalPadding(),
                top = Sizes.sectionTopPadding(),
                end = Sizes.horizontalPadding(),
                bottom = Sizes.smallPadding()
            ),
            text = calendarText,
            color = errorColor,
        )

        val animatedHeight by animateDpAsState(
            targetValue = measuredHeight.value,
            label = "calendar-height",
        )

        // The host view is cast to ViewGroup, and this throws if it is not one. It serves only as
        // the inflate parent, with attachToRoot false, so layout params resolve without attaching.
        val parent = LocalView.current as ViewGroup
        Box(modifier = Modifier.heightIn(min = animatedHeight)) {
            // The factory runs once. It starts on today's month with an empty selection, and every
            // date change reports the full list of selected dates, not just the tapped one.
            AndroidView(
                factory = { context ->
                    val inflater = LayoutInflater.from(context)
                    val root = inflater.inflate(R.layout.item_material_calendar, parent, false)
                    val calendarView = root.findViewById<OviaCalendarView>(R.id.calendarView)
                    calendarView.applyWeekStartDay()
                    calendarView.addDecorator(ThemedDrawableDecorator(context))
                    calendarView.addDecorator(SemiBoldFontDecorator(context))
                    calendarView.setHeaderBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.primary2
                        )
                    )
                    calendarView.setHeaderTextAppearance(R.style.TextAppearance_Semibold16)
                    calendarView.setWeekDayTextAppearance(R.style.TextAppearance_GreyCap)
                    calendarView.setWeekDayBackgroundColor(R.color.calendar_week_day_background)
                    calendarView.setDateTextAppearance(R.style.CustomTextAppearance_Subtitle2)
                    calendarView.setLeftArrow(R.drawable.ic_chevron_left)
                    calendarView.setRightArrow(R.drawable.ic_chevron_right)
                    calendarView.enableMultiSelection()
                    calendarView.goToToday()
                    calendarView.clearSelection()
                    calendarView.setOnDateChangedListener { _, _, _ ->
                        onDatesChanged(calendarView.selectedDates)
                    }
                    // Month switches change the number of week rows, so the height is measured again
                    calendarView.setOnMonthChangedListener { view, _ ->
                        view.post {
                            // Posted so the height is read after the new month has been laid out.
                            updateCalendarHeight(measuredHeight, density, view)
                        }
                    }
                    root
                },
                update = { root ->
                    val calendarView = root.findViewById<OviaCalendarView>(R.id.calendarView)
                    calendarView.post {
                        // Posted for the same reason, so the height is not read before layout and
                        // taken as 0.
                        updateCalendarHeight(measuredHeight, density, calendarView)
                    }
                    if (clearCalendar) {
                        calendarView.clearSelection()
                        // The flag is reset so later updates do not wipe dates picked after the
                        // checkbox was ticked.
                        clearCalendar = false
                    }
                }
            )
        }

        CalendarErrorText(isError)

        PrimaryCheckBox(
            text = stringResource(R.string.dont_know_dates),
            modifier = Modifier.padding(top = Sizes.smallPadding()),
            isChecked = dontKnowDatesChecked,
            onCheckedChange = onDontKnowDatesChanged
        )
    }
}

@Composable
private fun CalendarErrorText(isError: Boolean) {
    if (isError) {
        Text(
            modifier = Modifier.padding(horizontal = Sizes.horizontalPadding()),
            text = stringResource(R.string.calendar_error),
            color = BrandColorNames.error(),
        )
    }
}

/**
 * Converts the view's pixel height to dp at the given density. For example, 900 px at density 3
 * becomes 300dp.
 */
private fun updateCalendarHeight(
    measuredHeight: MutableState<Dp>,
    density: Density,
    calendarView: View
) {
    with(density) {
        measuredHeight.value = calendarView.height.toDp()
    }
}
