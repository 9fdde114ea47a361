/*
 * Extends the month grid with a coloured strip along the top of each cell, using the data colour
 * when the day has data, and a stroked border around one highlighted day. Highlight state lives
 * both in highlightedDate and in each active cell's flag; highlightDate, clearHighlight and taps
 * keep the two in step and request a redraw. During onDraw, each drawCell call records the
 * highlighted cell's rect, and the border is drawn after all cells so neighbouring cells cannot
 * paint over it.
 */
package com.britezo.ovia.ui.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.Data;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DataMonthView<T extends DataCalendarCell> extends BaseMonthView<T> {

    protected Paint indicatorPaint;
    protected Paint borderPaint;

    private int defaultColor;
    protected int indicatorHeight;
    private int dataColor;

    private RectF highlightRect;
    private Calendar highlightedDate;

    public DataMonthView(Context context, Calendar date) {
        super(context, date);
    }

    @Override
    protected void init() {
        super.init();

        highlightRect = new RectF();
        indicatorHeight = UiUtils.dpToPx(getContext(), 4.0f);

        dataColor = ContextCompat.getColor(getContext(), R.color.yellow);
        defaultColor = ContextCompat.getColor(getContext(), R.color.grey_light);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(defaultColor);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        float strokeWidth = UiUtils.dpToPx(getContext(), 4.0f);
        borderPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void setupCellItem(T item) {
        super.setupCellItem(item);

        if (item.isActive()) {
            if (item.isToday()) {
                // While cells are built, today's cell is highlighted if it is active.
                highlightedDate = (Calendar) item.getCalendar().clone();
                item.setHighlighted(true);
            }
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Emptied first so that a border is drawn only when some cell in this pass is highlighted.
        highlightRect.setEmpty();
        super.onDraw(canvas);
        if (!highlightRect.isEmpty()) {
            drawHighlight(canvas, highlightRect);
        }
    }

    @Override
    protected void drawCell(Canvas canvas, T cell, RectF rect) {
        super.drawCell(canvas, cell, rect);

        // Days outside the month always get the default colour, even when they have data.
        int cellDataHeightColor = (cell.isOutsideMonth() || !cell.hasData()) ?
                defaultColor :
                dataColor;
        indicatorPaint.setColor(cellDataHeightColor);
        canvas.drawRect(rect.left, rect.top, rect.left + rect.width(), rect.top + indicatorHeight, indicatorPaint);

        if (cell.isHighlighted()) {
            computeHighlightRect(rect, cells.indexOf(cell));
        }
    }

    /**
     * Worked example with an 8 px stroke: the offset is 4, so a middle-column cell grows by 4 px
     * on every side and the centred stroke's inner edge sits on the cell border. The first and
     * last columns grow only vertically, which keeps the stroke inside the view.
     */
    protected void computeHighlightRect(RectF origin, int cellIndex) {
        highlightRect.set(origin);

        int strokeOffset = ((int) borderPaint.getStrokeWidth()) >> 1;

        int rowIndex = cellIndex / 7;
        int columnIndex = cellIndex - rowIndex * 7;
        int xOffset = columnIndex == 0 || columnIndex == 6 ? 0 : -strokeOffset;
        int yOffset = -strokeOffset;
        highlightRect.inset(xOffset, yOffset);

        // In the last row the bottom edge is pulled up by the full stroke, for example from 4 px
        // below the cell to 4 px above it, so the stroke's outer edge meets the cell bottom.
        if (rowIndex == getActualRowsCount() - 1) { // last row
            highlightRect.set(
                    highlightRect.left,
                    highlightRect.top,
                    highlightRect.right,
                    highlightRect.bottom - borderPaint.getStrokeWidth());
        }
    }

    protected void drawHighlight(Canvas canvas, RectF rect) {
        canvas.drawRect(rect, borderPaint);
    }


    @Override
    protected void onCellClick(T cell) {
        onCellTapped(cell);
    }

    protected void onCellTapped(DataCalendarCell cell) {
        // Inactive cells ignore taps: they get no highlight and no callback.
        if (cell.isActive()) {
            final Calendar cellCalendar = (Calendar) cell.getCalendar().clone();
            highlightDate(cellCalendar);
            if (dayClickListener != null) {
                dayClickListener.onDayClick(cellCalendar);
            }
        }
    }

    @Override
    protected void onCellDoubleClick(T cell) {
        onCellDoubleTapped(cell);
    }

    protected void onCellDoubleTapped(DataCalendarCell cell) {
        if (cell.isActive()) {
            final Calendar cellCalendar = (Calendar) cell.getCalendar().clone();
            highlightDate(cellCalendar);
            if (dayDoubleClickListener != null) {
                dayDoubleClickListener.onDayClick(cellCalendar);
            }
        }
    }

    protected void selectDate(Calendar date) {
        if (date == null) {
            return;
        }
        int dateIndex = -1;
        for (int i = 0; i < cells.size(); ++i) {
            DataCalendarCell cell = cells.get(i);
            // Only an active cell on the same day matches; if none matches, nothing happens.
            if (cell.isActive() && DateUtils.isSameDay(cell.getCalendar(), date)) {
                dateIndex = i;
                break;
            }
        }

        if (dateIndex != -1) {
            // Routed through onCellTapped, so the click listener fires just as for a real tap.
            onCellTapped(cells.get(dateIndex));
        }
    }

    protected void highlightDate(Calendar date) {
        if (date == null) {
            return;
        }

        // Stored even when no active cell matches, so getHighlightedDate can report a day that
        // shows no border.
        highlightedDate = (Calendar) date.clone();
        for (DataCalendarCell cell : cells) {
            if (cell.isActive()) {
                cell.setHighlighted(DateUtils.isSameDay(cell.getCalendar(), date));
            }
        }
        invalidate();
    }

    protected void clearHighlight() {
        highlightedDate = null;
        for (DataCalendarCell cell : cells) {
            if (cell.isActive()) {
                cell.setHighlighted(false);
            }
        }
        invalidate();
    }

    protected Calendar getHighlightedDate() {
        return highlightedDate == null ? null : (Calendar) highlightedDate.clone();
    }

    protected void setupDatesWithData(Set<String> datesWithData) {
        for (DataCalendarCell cell : cells) {
            // Keys match only when the data strings use the cell key's format; no redraw is
            // requested here.
            cell.setHasData(datesWithData.contains(cell.getDateKey()));
        }
    }

    protected Set<String> getDatesWithData(List<Data> data) {
        Set<String> set = new HashSet<>();
        for (Data item : data) {
            int value = item.getIntValue();
            // Only entries with a positive integer value count as data.
            if (value > 0) {
                String key = item.getDatetime();
                set.add(key);
            }
        }
        return set;
    }
}
