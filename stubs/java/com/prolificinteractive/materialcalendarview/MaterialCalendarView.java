// Stand-in for Material CalendarView's MaterialCalendarView (com.prolificinteractive:material-calendarview
// is not on Maven Central): a month grid with a header (previous arrow, title, next arrow), a row of
// week-day labels and six weeks of day cells. Decorators give the cells spans and backgrounds, a
// formatter gives their content descriptions; taps select a day, long taps and month changes are
// reported to the listeners. Only the members the app calls.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every setter, selection and month change rebuilds the whole header, week-day row and day grid in
 * render(). Months change only through the arrows and setCurrentDate, while the library pages
 * months in a pager that can also be swiped.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SHOW_NONE = 0;
    public static final int SHOW_OTHER_MONTHS = 2;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;
    private static final int WEEKS = 6;

    private final LinearLayout header;
    private final ImageView previous;
    private final TextView title;
    private final ImageView next;
    private final LinearLayout weekDays;
    private final LinearLayout weeks;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final List<CalendarDay> selectedDates = new ArrayList<>();
    private YearMonth month = YearMonth.now();
    /**
     * This stays Sunday until a StateBuilder commit changes it, while the library starts from the
     * first day of the week of the default locale.
     */
    private DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int showOtherDates = SHOW_NONE;
    private boolean dynamicHeightEnabled;
    private int tileHeight;
    private int weekDayTextAppearance;
    private int dateTextAppearance;
    private DayFormatter contentDescriptionFormatter;
    private OnDateSelectedListener dateListener;
    private OnDateLongClickListener longClickListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tileHeight = dp(44);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previous = new ImageView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        next = new ImageView(context);
        header.addView(previous, new LayoutParams(dp(48), dp(48)));
        header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LayoutParams(dp(48), dp(48)));
        previous.setOnClickListener(v -> showMonth(month.minusMonths(1)));
        next.setOnClickListener(v -> showMonth(month.plusMonths(1)));
        weekDays = new LinearLayout(context);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(weekDays, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(weeks, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        title.setOnClickListener(listener);
    }

    public boolean isDynamicHeightEnabled() {
        return dynamicHeightEnabled;
    }

    public void setDynamicHeightEnabled(boolean enabled) {
        dynamicHeightEnabled = enabled;
        render();
    }

    public void setHeaderTextAppearance(int resId) {
        title.setTextAppearance(resId);
    }

    public void setWeekDayTextAppearance(int resId) {
        weekDayTextAppearance = resId;
        render();
    }

    public void setDateTextAppearance(int resId) {
        dateTextAppearance = resId;
        render();
    }

    public void setWeekDayBackgroundColor(int colorRes) {
        weekDays.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setArrowsColor(int color) {
        previous.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        next.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setTileHeightDp(int heightDp) {
        tileHeight = dp(heightDp);
        render();
    }

    /** The height of a day cell, in pixels. */
    public int getTileHeight() {
        return tileHeight;
    }

    public void setLeftArrow(int drawableRes) {
        previous.setImageResource(drawableRes);
    }

    public void setRightArrow(int drawableRes) {
        next.setImageResource(drawableRes);
    }

    public void setContentDescriptionArrowFuture(CharSequence description) {
        next.setContentDescription(description);
    }

    public void setContentDescriptionArrowPast(CharSequence description) {
        previous.setContentDescription(description);
    }

    public int getShowOtherDates() {
        return showOtherDates;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public void setDayFormatterContentDescription(DayFormatter formatter) {
        contentDescriptionFormatter = formatter;
        render();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode != SELECTION_MODE_MULTIPLE && selectedDates.size() > 1) {
            CalendarDay last = selectedDates.get(selectedDates.size() - 1);
            selectedDates.clear();
            selectedDates.add(last);
        }
        render();
    }

    /** The first day of the shown month. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(month.atDay(1));
    }

    public void setCurrentDate(CalendarDay day) {
        if (day != null) {
            showMonth(YearMonth.from(day.getDate()));
        }
    }

    public void setCurrentDate(LocalDate date) {
        setCurrentDate(CalendarDay.from(date));
    }

    public CalendarDay getSelectedDate() {
        return selectedDates.isEmpty() ? null : selectedDates.get(selectedDates.size() - 1);
    }

    /** Selects the day alone; null clears the selection. Listeners are not told. */
    public void setSelectedDate(CalendarDay day) {
        selectedDates.clear();
        if (day != null) {
            selectedDates.add(day);
        }
        render();
    }

    public void setSelectedDate(LocalDate date) {
        setSelectedDate(CalendarDay.from(date));
    }

    /** Deselects every selected day. Listeners are not told. */
    public void clearSelection() {
        // The library's clearSelection reports each cleared day to the selection listener with
        // selected false.
        selectedDates.clear();
        render();
    }

    public List<CalendarDay> getSelectedDates() {
        return Collections.unmodifiableList(new ArrayList<>(selectedDates));
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void addDecorators(Collection<? extends DayViewDecorator> list) {
        decorators.addAll(list);
        render();
    }

    public void removeDecorators() {
        decorators.clear();
        render();
    }

    public State state() {
        return new State();
    }

    private void showMonth(YearMonth newMonth) {
        boolean changed = !newMonth.equals(month);
        month = newMonth;
        render();
        if (changed && monthListener != null) {
            monthListener.onMonthChanged(this, getCurrentDate());
        }
    }

    private void onDayClick(CalendarDay day) {
        boolean selected;
        if (selectionMode == SELECTION_MODE_MULTIPLE && selectedDates.contains(day)) {
            selectedDates.remove(day);
            selected = false;
        } else {
            if (selectionMode != SELECTION_MODE_MULTIPLE) {
                selectedDates.clear();
            }
            selectedDates.add(day);
            selected = true;
        }
        render();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, selected);
        }
    }

    private void render() {
        if (weeks == null) {
            return;
        }
        title.setText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
        weekDays.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(getContext());
            if (weekDayTextAppearance != 0) {
                label.setTextAppearance(weekDayTextAppearance);
            }
            label.setGravity(Gravity.CENTER);
            label.setText(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekDays.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        weeks.removeAllViews();
        LocalDate first = month.atDay(1);
        int offset = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        LocalDate start = first.minusDays(offset);
        for (int week = 0; week < WEEKS; week++) {
            LocalDate weekStart = start.plusDays(week * 7L);
            if (dynamicHeightEnabled && week > 0 && !YearMonth.from(weekStart).equals(month)) {
                break;
            }
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                row.addView(dayCell(weekStart.plusDays(i)), new LayoutParams(0, tileHeight, 1f));
            }
            weeks.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tileHeight));
        }
    }

    private View dayCell(LocalDate date) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        if (dateTextAppearance != 0) {
            cell.setTextAppearance(dateTextAppearance);
        }
        boolean inMonth = YearMonth.from(date).equals(month);
        // Any nonzero value shows other months' days here. The library reads the value as bit
        // flags in which SHOW_OTHER_MONTHS is 1, not the 2 defined here.
        if (!inMonth && showOtherDates == SHOW_NONE) {
            return cell;
        }
        CalendarDay day = CalendarDay.from(date);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text);
        if (facade.background != null) {
            cell.setBackground(facade.background.getConstantState() != null
                    ? facade.background.getConstantState().newDrawable().mutate() : facade.background);
        }
        cell.setSelected(selectedDates.contains(day));
        cell.setAlpha(inMonth ? 1f : 0.5f);
        if (contentDescriptionFormatter != null) {
            cell.setContentDescription(contentDescriptionFormatter.format(day));
        }
        cell.setOnClickListener(v -> onDayClick(day));
        cell.setOnLongClickListener(v -> {
            if (longClickListener == null) {
                return false;
            }
            longClickListener.onDateLongClick(this, day);
            return true;
        });
        return cell;
    }

    /** The calendar's settings, changed together through edit()...commit(). */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private DayOfWeek weekStart = firstDayOfWeek;
        private CalendarDay shownDate;

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            weekStart = day;
            return this;
        }

        /** Shows the month of this day once committed. */
        public StateBuilder k(CalendarDay day) {
            shownDate = day;
            return this;
        }

        public void commit() {
            firstDayOfWeek = weekStart;
            render();
            if (shownDate != null) {
                setCurrentDate(shownDate);
            }
        }
    }
}
