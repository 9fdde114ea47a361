/*
 * Calendar cell holding the extra state MonthView paints: a week-number note written by
 * setupCellItem and three icon flags written by setData.
 */
package com.britezo.pregnancy.ui.view;

import com.britezo.ovia.ui.view.calendar.DataCalendarCell;

import java.util.Calendar;

public class PregnancyCalendarCell extends DataCalendarCell {
	
	/**
	 * Null or empty means no note is drawn.
	 */
	private String note;
	
	/**
	 * All three flags start false and are rewritten for every cell on each MonthView.setData call.
	 */
	private boolean rightMarked;
	private boolean leftMarked;
    private boolean topMarked;

	public PregnancyCalendarCell(Calendar calendar) {
		super(calendar);
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
	
	public boolean isTopMarked() {
        return topMarked;
    }
	
	public void setTopMarked(boolean topMarked) {
        this.topMarked = topMarked;
    }
	
	public boolean isRightMarked() {
		return rightMarked;
	}
	
	public void setRightMarked(boolean dotMarked) {
		this.rightMarked = dotMarked;
	}
	
	public boolean isLeftMarked() {
        return leftMarked;
    }
	
	public void setLeftMarked(boolean dotMarked) {
        this.leftMarked = dotMarked;
    }

}
