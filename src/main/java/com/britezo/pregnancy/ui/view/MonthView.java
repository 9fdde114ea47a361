/*
 * Draws one month of the pregnancy calendar: each cell shows its day number, a week-number note on
 * the first day of each pregnancy week, and up to three icons along its bottom edge for logged
 * entries. setupCellItem picks the note from the start and birthday dates set by the owning
 * calendar, setData turns response lists into per-day flags on the cells and repaints, and
 * drawCell reads the note and flags when painting. Every cell must be a PregnancyCalendarCell,
 * since the overloads cast to it.
 */
package com.britezo.pregnancy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.Data;
import com.britezo.ovia.model.ResponseData;
import com.britezo.fonts.Font;
import com.britezo.ovia.ui.view.calendar.CalendarCell;
import com.britezo.ovia.ui.view.calendar.DataCalendarCell;
import com.britezo.ovia.ui.view.calendar.DataMonthView;
import com.britezo.ovia.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonthView extends DataMonthView {
	
	private Paint iconPaint;
	private Paint smallTextPaint;

	private String dotIcon;
	private String leftIcon;
	private String centerIcon;
	private int padding;
	private Rect glyphBounds;
    private Rect sampleBounds;

    private int dotColor;
    private int leftColor;
    private int centerColor;

	public MonthView(Context context, Calendar month) {
		super(context, month);
	}
	
	@Override
	protected void init() {
		super.init();
		
		padding = getResources().getDimensionPixelSize(R.dimen.diary_calendar_cell_note_padding);
		
		iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setTextAlign(Paint.Align.CENTER);
		iconPaint.setTypeface(Font.ICONS.get(getContext()));
		iconPaint.setTextSize(getResources().getDimension(R.dimen.text_micro));
		
		smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		smallTextPaint.setTextAlign(Paint.Align.RIGHT);
		smallTextPaint.setTypeface(Font.PRIMARY.get(getContext()));
        smallTextPaint.setTextSize(getResources().getDimension(R.dimen.text_nano));
        smallTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.key2));

        dotColor = ContextCompat.getColor(getContext(), R.color.light_blue_3);
        leftColor = ContextCompat.getColor(getContext(), R.color.red_3);
        centerColor = ContextCompat.getColor(getContext(), R.color.key2);

		dotIcon = getResources().getString(R.string.ic_dot);
		leftIcon = getResources().getString(R.string.ic_log_sex_left);
		centerIcon = getResources().getString(R.string.ic_log_sex_center);
		
		glyphBounds = new Rect();
		// The center icon's width sets the horizontal step between all three icon slots in
		// drawCell.
		iconPaint.getTextBounds(centerIcon, 0, centerIcon.length(), glyphBounds);

        sampleBounds = new Rect();
        // The width of "00" is the right edge week notes align to, so one- and two-digit week
        // numbers end at the same x.
        smallTextPaint.getTextBounds("00", 0, 2, sampleBounds);
	}
	
	@Override
	protected CalendarCell createCell(Calendar c) {
		// Cell creation goes through createPregnancyCell. setupCellItem, drawCell and setData all cast
		// cells to PregnancyCalendarCell, so an override must still return one.
		return createPregnancyCell(c);
	}
	
	protected PregnancyCalendarCell createPregnancyCell(Calendar c) {
		return new PregnancyCalendarCell(c);
	}
	
	@Override
	protected void setupCellItem(CalendarCell cell) {
		setupCellItem((PregnancyCalendarCell)cell);
	}
	
	@Override
	protected void setupCellItem(DataCalendarCell cell) {
		setupCellItem((PregnancyCalendarCell)cell);
	}
	
	protected void setupCellItem(PregnancyCalendarCell cell) {
		super.setupCellItem(cell);
        // Label the first day of each pregnancy week with the week number
        if (mStartPregnancyDate != null && !cell.isOutsideMonth()) {
            Calendar c = cell.getCalendar();
            // after() is false for the same instant, so isSameDay lets the start day itself count;
            // the birthday is excluded because before() is strict.
            boolean isAfterStart = c.after(mStartPregnancyDate) || DateUtils.isSameDay(mStartPregnancyDate, c);
            boolean isBeforeBirth = mBabyBirthday == null || c.before(mBabyBirthday);
            if (isAfterStart && isBeforeBirth) {
                // Example: a cell 14 days after the start gives days 14, weeks 2 and the note "2";
                // 15 days leaves a remainder of 1 and no note. The start day is labelled "0", and
                // nothing past week 42 is labelled.
                int days = DateUtils.daysBetween(mStartPregnancyDate.getTime(), c.getTime());
                int weeks = days / 7;
                boolean isMultipleOf7 = days % 7 == 0;
                if (isMultipleOf7 && weeks >= 0 && weeks <= 42) {
                    cell.setNote(String.valueOf(weeks));
                }
            }
        }
	}

	@Override
    protected void drawCell(Canvas canvas, CalendarCell cell, RectF rect) {
	    drawCell(canvas, (PregnancyCalendarCell)cell, rect);
    }
	
	@Override
    protected void drawCell(Canvas canvas, DataCalendarCell cell, RectF rect) {
        drawCell(canvas, (PregnancyCalendarCell)cell, rect);
    }
	
	protected void drawCell(Canvas canvas, PregnancyCalendarCell cell, RectF rect) {
		super.drawCell(canvas, cell, rect);

		canvas.drawText(cell.getDayLabel(), rect.centerX(), rect.centerY(), getCellPaint((CalendarCell) cell));

        if (!cell.isOutsideMonth()) {
            float centerX = rect.centerX();
            // Left and right icons sit one center-glyph width plus padding either side of the cell
            // center, all on a baseline padding above the cell bottom.
            int call = glyphBounds.width() + padding;
            int weeksOffs = padding >> 1;
            float rightX = centerX + call;
            float leftX = centerX - call;
            float iconY = rect.bottom - padding;

            if (cell.isTopMarked()) {
                iconPaint.setColor(centerColor);
                canvas.drawText(centerIcon, centerX, iconY, iconPaint);
            }
            if (cell.isRightMarked()) {
                iconPaint.setColor(dotColor);
                canvas.drawText(dotIcon, rightX, iconY, iconPaint);
            }
            if (cell.isLeftMarked()) {
                iconPaint.setColor(leftColor);
                canvas.drawText(leftIcon, leftX, iconY, iconPaint);
            }

            String note = cell.getNote();
            if (!TextUtils.isEmpty(note)) {
                // The note goes near the top-left corner: the right-aligned paint ends the text at
                // the "00" width plus half the padding from the left edge, with the baseline
                // pushed below the inherited indicatorHeight.
                canvas.drawText(note,
                        rect.left + sampleBounds.width() + weeksOffs,
                        rect.top + sampleBounds.height() + indicatorHeight + padding,
                        smallTextPaint);
            }
        }
	}

	/**
	 * Each response list is reduced to date keys by its property code: 501 sets the right-slot
	 * flags, 502 the left, 529 the top, and 1001 goes to setupDatesWithData instead. A later list
	 * with the same code replaces the earlier set rather than adding to it, and other codes are
	 * ignored. Every cell's three flags are then rewritten, so a day missing from this data loses
	 * its icon.
	 */
	public void setData(List<ResponseData> data) {
		Set<String> period = new HashSet<String>();
		Set<String> sex = new HashSet<String>();
        Set<String> mood = new HashSet<String>();
		for(ResponseData d : data) {
			int property = d.getProperty();
			List<Data> items = d.getData();
			switch(property) {
				case 501:
					period = toDateKeys(items);
					break;
				case 502:
					sex = toDateKeys(items);
					break;
                case 1001:
					setupDatesWithData(getDatesWithData(items));
					break;
                case 529:
                    mood = toDateKeys(items);
			}
		}
		for(PregnancyCalendarCell cell : (List<PregnancyCalendarCell>) cells) {
			String dateKey = cell.getDateKey();
			cell.setRightMarked(period.contains(dateKey));
			cell.setLeftMarked(sex.contains(dateKey));
            cell.setTopMarked(mood.contains(dateKey));
		}
		invalidate();
	}

	/**
	 * Parses each item's datetime with DATE_TIME_FORMAT and reformats it with DATE_FORMAT to get a
	 * date-only key; items that fail to parse are printed and skipped. Keys match cells only if
	 * getDateKey uses the same DATE_FORMAT text.
	 */
	private Set<String> toDateKeys(List<Data> items) {
		Set<String> keys = new HashSet<String>();
		for(Data d : items) {
			try {
				Date date = DateUtils.DATE_TIME_FORMAT.parse(d.getDatetime());
				keys.add(DateUtils.DATE_FORMAT.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return keys;
	}

    /**
     * Set by CalendarView when the view is created; null means no week notes are written.
     */
    private Calendar mStartPregnancyDate;

    public void setStartPregnancyDate(Calendar startPregnancyDate) {
        mStartPregnancyDate = startPregnancyDate;
    }

    /**
     * Null leaves week labels with no upper bound other than week 42.
     */
    private Calendar mBabyBirthday;

    public void setBabyBirthday(Calendar babyBirthday) {
        mBabyBirthday = babyBirthday;
    }

}
