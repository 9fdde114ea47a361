/*
 * Draws one month of calendar cells where active days can be toggled on and off, with each
 * selected day marked by a filled circle behind its label. The base month view supplies the cells
 * and paints, and calls createCell, init and drawCell. A tap on an active cell flips its
 * highlight, redraws, and passes a copy of its Calendar to the day click listener. Callers can
 * replace or clear the selection in bulk, or read it back as a set of date keys, and each of these
 * paths redraws the view.
 */
package com.britezo.ovia.ui.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.utils.UiUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class MultiSelectionMonthView extends BaseMonthView<CalendarCell> {

    /**
     * Fill paint for the selection circle; it is set up in init, so drawCell depends on init
     * having run.
     */
    private Paint selectionPaint;
    private int textBaselineOffset;
    private int circleInset;

    public MultiSelectionMonthView(Context context, Calendar today) {
        super(context, today);
    }

    @Override
    protected CalendarCell createCell(Calendar cal) {
        return new CalendarCell(cal);
    }

    @Override
    protected void init() {
        super.init();

        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey_light));
        weekdayBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey_light));
        mutedTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey));

        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow));
        selectionPaint.setStyle(Paint.Style.FILL);

        Rect bounds = new Rect();
        textPaint.getTextBounds("1", 0, 1, bounds);
        // Half the pixel height of the digit "1" is added to the cell's center Y as the text
        // baseline; for a bounds height of 30 the label sits 15 px lower, which centers the digits
        // vertically.
        textBaselineOffset = bounds.height() >> 1;

        circleInset = UiUtils.dpToPx(getContext(), 2f);
    }

    @Override
    protected void drawCell(Canvas canvas, CalendarCell cell, RectF rect) {
        canvas.drawRect(rect, fillPaint);
        if (cell.isHighlighted()) {
            // The radius is half the shorter side minus the inset; a 100 x 80 cell gives min(50,
            // 40) = 40, minus the inset, so the circle never touches the cell edges.
            float radius = Math.min(rect.width() / 2f, rect.height() / 2f);
            radius -= circleInset;
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, selectionPaint);
        }

        // Cells outside the month get the background, and a circle if highlighted, but no label.
        if (!cell.isOutsideMonth()) {
            canvas.drawText(cell.getDayLabel(), rect.centerX(), rect.centerY() + textBaselineOffset, getCellPaint(cell));
        }
    }

    @Override
    protected void onCellClick(CalendarCell cell) {
        // Taps on inactive cells change nothing and do not notify the listener.
        if (cell.isActive()) {
            cell.setHighlighted(!cell.isHighlighted());
            invalidate();
            if (dayClickListener != null) {
                // The listener gets a clone, so changing it does not move the cell's own date.
                dayClickListener.onDayClick((Calendar) cell.getCalendar().clone());
            }
        }
    }

    /**
     * A null set leaves the selection as it is and skips the redraw; inactive cells keep their
     * current highlight.
     */
    void setSelectedDates(Set<String> selectedDates) {
        if (selectedDates != null) {
            for (CalendarCell cell : cells) {
                if (cell.isActive()) {
                    cell.setHighlighted(selectedDates.contains(cell.getDateKey()));
                }
            }
            invalidate();
        }
    }

    void clearSelection() {
        for (CalendarCell cell : cells) {
            if (cell.isActive()) {
                cell.setHighlighted(false);
            }
        }
        invalidate();
    }

    /**
     * The result holds the key of every highlighted cell, active or not; the HashSet merges
     * duplicate keys.
     */
    Set<String> getSelectedDates() {
        Set<String> set = new HashSet<>();
        for (CalendarCell cell : cells) {
            if (cell.isHighlighted()) {
                set.add(cell.getDateKey());
            }
        }

        return set;
    }
}
