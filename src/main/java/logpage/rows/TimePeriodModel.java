package logpage.rows;

import java.util.List;

import app.logpage.BaseLogState;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/**
 * The time-period row: a start, an end and a duration in minutes (of the day for start and end),
 * -1 while unset. Its fields show once any of them is set; an entry is ready to apply when start,
 * end and a positive duration are all set.
 */
public class TimePeriodModel extends InputRowModel {
    private final BaseLogState state;
    private final String title;
    private final SectionColorCategory colorAttrs;
    private int startMinutes = -1;
    private int endMinutes = -1;
    private int totalMinutes = -1;

    public TimePeriodModel(List rowItems, BaseLogState state, String title, SectionColorCategory colorCategory) {
        super(9, rowItems);
        this.state = state;
        this.title = title;
        this.colorAttrs = colorCategory;
    }

    public BaseLogState getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public SectionColorCategory getColorAttrs() {
        return colorAttrs;
    }

    public int getStartMinutes() {
        return startMinutes;
    }

    public void setStartMinutes(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public int getEndMinutes() {
        return endMinutes;
    }

    public void setEndMinutes(int endMinutes) {
        this.endMinutes = endMinutes;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    /** A period already running (a timer started earlier) opens with its start set. */
    public void setInitialMinutes(int minutes) {
        startMinutes = minutes;
    }

    public boolean hasStart() {
        return startMinutes != -1;
    }

    public boolean hasEnd() {
        return endMinutes != -1;
    }

    public boolean isVisible() {
        return hasStart() || hasEnd() || totalMinutes != -1;
    }

    public boolean needsApply() {
        return hasStart() && hasEnd() && totalMinutes > 0;
    }

    /** The minute of day the entry is stored under: its end. */
    public int getMinuteValue() {
        return endMinutes;
    }

    /** The entry's value: its duration in minutes. */
    public int getValue() {
        return totalMinutes;
    }

    /** Nothing entered yet. */
    public boolean isEmpty() {
        return !isVisible();
    }

    /** No block of the page marks a time period as required, so an empty one may stay empty. */
    public boolean isOptional() {
        return true;
    }

    /** The row has no preset period to fall back on. */
    public boolean hasDefault() {
        return false;
    }

    /** What the page says when a required period is left empty: the row's title. */
    public String getErrorMessage() {
        return title;
    }

    public void reset() {
        startMinutes = -1;
        endMinutes = -1;
        totalMinutes = -1;
    }

    public void clearEdits() {
        reset();
    }
}
