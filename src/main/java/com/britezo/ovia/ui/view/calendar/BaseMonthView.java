/*
 * Draws one month as a grid of day cells under a row of weekday labels, and turns taps into day
 * callbacks. buildCells fills cells and weekdayNames from date and pads the grid to whole weeks
 * with days of the neighbouring months. Each cell is built by the subclass through createCell and
 * then flagged by setupCellItem. Cell height and header height come from setters, cell width from
 * onSizeChanged, and onDraw lays out both rows from those values. A GestureDetector maps touch
 * points back to a cell index in the same row-major order the cells were added.
 */
package com.britezo.ovia.ui.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class BaseMonthView<T extends CalendarCell> extends View {

    /**
     * Any day of the month to show; init clears its time of day. The attribute constructor leaves
     * it null, so init falls back to the current date.
     */
    private Calendar date;
    private Calendar today;
    /**
     * Last selectable day; while it stays null every cell is enabled.
     */
    private Calendar maxDate;

    private GestureDetector gestureDetector;

    /**
     * Row-major grid of seven cells per row; the first cell falls on the locale's first day of the
     * week.
     */
    protected List<T> cells;
    private List<String> weekdayNames;
    private int rowCount;

    private RectF cellRect;
    protected Paint textPaint;
    protected Paint mutedTextPaint;
    protected Paint weekdayPaint;
    protected Paint weekdayBackgroundPaint;
    protected Paint fillPaint;
    private int weekdayTextHeight;
    private float cellWidth;

    private int cellHeight;
    private int cellTitleHeight;

    protected OnDayClickListener dayClickListener;
    protected OnDayClickListener dayDoubleClickListener;

    public BaseMonthView(Context context, Calendar date) {
        super(context);
        this.date = date;
        init();
    }

    public BaseMonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        if (date == null) {
            date = Calendar.getInstance();
        }
        DateUtils.clearTime(date);

        today = Calendar.getInstance();
        DateUtils.clearTime(today);

        gestureDetector = new GestureDetector(getContext(), new OnGestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view keeps receiving the rest of a gesture because onDown always answers
                // true and that result is returned here.
                return gestureDetector.onTouchEvent(event);
            }
        });

        cellRect = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
        textPaint.setTypeface(Font.PRIMARY.getTypeface(getContext()));
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_small_to_medium));

        mutedTextPaint = new Paint(textPaint);
        mutedTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey_pre_light));

        weekdayPaint = new Paint(textPaint);
        weekdayPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey));
        weekdayPaint.setTextSize(getResources().getDimension(R.dimen.text_small));

        Rect textRect = new Rect();
        // Only the first character, M, is measured; its height is used to centre labels vertically
        // in drawWeekdayLabel.
        weekdayPaint.getTextBounds("MON", 0, 1, textRect);
        weekdayTextHeight = textRect.height();

        weekdayBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        weekdayBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey_super_light));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Must run before the first draw and after setMaxDate, because onDraw iterates cells and
     * weekdayNames, which only this method assigns, and the enabled flags are fixed here.
     */
    void buildCells() {
        cells = new ArrayList<>();
        weekdayNames = new ArrayList<>();

        Calendar calendar = (Calendar) date.clone();

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);

        int gridCellsBefore = 0;
        // Counts leading days from the previous month. Example: a month starting on Wednesday (4)
        // with Sunday (1) as the first weekday gives 3; a month starting on Sunday (1) with Monday
        // (2) first gives -1, which wraps to 6.
        if (firstDayOfMonth != calendar.getFirstDayOfWeek()) {
            gridCellsBefore = firstDayOfMonth - calendar.getFirstDayOfWeek();
            if (gridCellsBefore < 0) {
                gridCellsBefore += 7;
            }
        }

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -gridCellsBefore);

        int daysToDraw = 7;
        for (int i = 0; i < daysToDraw; ++i) {
            // Names are taken from seven consecutive grid dates, so they follow the locale's week
            // order; Locale.US and upper-casing give labels such as SUN.
            String weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US).toUpperCase();
            weekdayNames.add(weekdayName);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Rewinds to the first grid date, because the label loop moved the calendar on by seven
        // days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -gridCellsBefore);

        // Pad the grid to whole weeks with days of the adjacent months
        int gridCellCount = daysInMonth + gridCellsBefore;
        // Example: 31 days plus 3 leading cells gives 34, so 1 trailing cell makes 35 cells (five
        // rows), and the in-month indices are 3 through 33.
        int gridCellsAfter = 0;
        if (gridCellCount % 7 != 0) {
            gridCellsAfter = 7 - (gridCellCount % 7);
            gridCellCount += gridCellsAfter;
        }
        final int gridCellLastIndex = gridCellCount - gridCellsAfter - 1;

        for (int i = 0; i < gridCellCount; ++i) {
            // Each cell gets its own clone because calendar keeps advancing.
            final T cell = createCell((Calendar) calendar.clone());
            cell.setOutsideMonth(i < gridCellsBefore || i > gridCellLastIndex);
            setupCellItem(cell);

            cells.add(cell);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        rowCount = cells.size() / 7;
    }

    protected abstract T createCell(Calendar calendar);

    protected void setupCellItem(T item) {
        final Calendar cellDate = item.getCalendar();
        item.setToday(DateUtils.isSameDay(cellDate, today));
        // Enabled means on or before maxDate by day; both dates have their time cleared.
        item.setEnabled(maxDate == null ||
                cellDate.before(maxDate) ||
                DateUtils.isSameDay(cellDate, maxDate));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;

        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                width = specWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = screenWidth;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(screenWidth, specWidth);
                break;
            default:
                width = 0;
        }

        // Height always reserves six rows, so a five-row month leaves an empty band below its last
        // row.
        int height = cellTitleHeight + cellHeight * 6;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Integer division drops the remainder. For example, a width of 1080 gives 154 per column,
        // and onDraw stretches the last column to the view's width to take the 2 leftover pixels.
        cellWidth = width / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = 0, t = 0, r = 0, b = 0;
        boolean isLast;

        int titleCellCounter = 0;
        for (String weekdayName : weekdayNames) {
            isLast = titleCellCounter == 6;
            t = 0;
            // The seventh label ends at getWidth() to absorb the remainder lost in cellWidth.
            r = isLast ? getWidth() : (l + cellWidth);
            b = t + cellTitleHeight;

            cellRect.set(l, t, r, b);
            drawWeekdayLabel(canvas, weekdayName, cellRect);
            // Truncating to int keeps column edges on whole pixels.
            l = (int) r;
            ++titleCellCounter;
        }

        int cellCounter = 0;
        for (T cell : cells) {
            // The first cell starts just below the header. Every seventh cell starts a new row at
            // the previous bottom; any other cell starts at the previous right edge.
            if (cellCounter == 0) {
                t = cellTitleHeight;
                b = t;
                l = 0;
            } else if (cellCounter % 7 == 0) {
                l = 0;
                t = b;
            } else {
                l = (int) (r);
            }
            isLast = (cellCounter + 1) % 7 == 0;
            r = isLast ? getWidth() : (l + cellWidth);
            b = t + cellHeight;

            cellRect.set(l, t, r, b);
            drawCell(canvas, cell, cellRect);
            ++cellCounter;
        }
    }

    protected void drawCell(Canvas canvas, T cell, RectF rect) {
        canvas.drawRect(rect, fillPaint);
    }

    protected Paint getCellPaint(T cell) {
        Paint paint = mutedTextPaint;
        // Cells outside the month or past maxDate use the muted paint. For active cells, each call
        // switches the shared textPaint's typeface to Font.BLACK for today and Font.PRIMARY
        // otherwise, so the paint only fits the cell just asked about.
        if (cell.isActive()) {
            textPaint.setTypeface(cell.isToday() ?
                    Font.BLACK.getTypeface(getContext()) :
                    Font.PRIMARY.getTypeface(getContext()));
            paint = textPaint;
        }
        return paint;
    }

    protected void drawWeekdayLabel(Canvas canvas, String label, RectF rect) {
        canvas.drawRect(rect, weekdayBackgroundPaint);
        canvas.drawText(label, rect.centerX(), rect.centerY() + (weekdayTextHeight >> 1), weekdayPaint);
    }

    protected void onCellClick(T cell) {
        if (dayClickListener != null) {
            // Listeners get a clone so they cannot change the cell's date.
            dayClickListener.onDayClick((Calendar) cell.getCalendar().clone());
        }
    }

    protected void onCellDoubleClick(T cell) {
        if (dayDoubleClickListener != null) {
            dayDoubleClickListener.onDayClick((Calendar) cell.getCalendar().clone());
        }
    }

    class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Answering true claims the gesture so that tap and double-tap detection can follow.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only when no second tap follows, so a double tap does not also produce a
            // single click.
            final int index = getCellIndex(e);
            // Taps below the last built row, such as in the sixth row of a five-row month, give an
            // index past the list and are ignored.
            if (index < cells.size()) {
                onCellClick(cells.get(index));
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            final int index = getCellIndex(e);
            if (index < cells.size()) {
                onCellDoubleClick(cells.get(index));
            }
            return true;
        }

        private int getCellIndex(MotionEvent e) {
            final float x = e.getX();
            final float y = e.getY();
            int row = (int) ((y - cellTitleHeight) / cellHeight);
            // Clamped to 6 because the last column is wider than cellWidth.
            int column = Math.min((int) (x / cellWidth), 6);
            return row * 7 + column;
        }
    }

    public Calendar getDate() {
        return (Calendar) date.clone();
    }

    void setMaxDate(Calendar date) {
        // Cloned and time-cleared so later changes to the argument do not leak in and comparisons
        // are by day.
        maxDate = (Calendar) date.clone();
        DateUtils.clearTime(maxDate);
    }

    int getActualRowsCount() {
        // Rows built by buildCells, from 4 to 6, unlike the six rows onMeasure always reserves.
        return rowCount;
    }

    void setCellHeight(int height) {
        this.cellHeight = height;
    }

    void setCellTitleHeight(int cellTitleHeight) {
        this.cellTitleHeight = cellTitleHeight;
    }

    void setOnDayClickListener(OnDayClickListener listener) {
        this.dayClickListener = listener;
    }

    void setOnDayDoubleClickListener(OnDayClickListener listener) {
        this.dayDoubleClickListener = listener;
    }
}
