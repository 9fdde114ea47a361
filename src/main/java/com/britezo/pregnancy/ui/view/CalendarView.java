/*
 * Builds month pages for a calendar that labels pregnancy weeks and shows logged data. It reads
 * the pregnancy start and baby birthday from Configuration, cuts both to the start of the day, and
 * hands them to each MonthView it creates. setData forwards response lists to the current month
 * view, and updateWeeksLabel re-reads the dates after they change.
 */
package com.britezo.pregnancy.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.britezo.ovia.model.ResponseData;
import com.britezo.ovia.ui.view.calendar.BaseMonthView;
import com.britezo.ovia.ui.view.calendar.DataCalendarView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.Configuration;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends DataCalendarView {

	/**
	 * Null when Configuration has no first-trimester start; month views then show no week labels.
	 */
	private Calendar mStartPregnancyDate;
    private Calendar mBabyBirthday;

	public CalendarView(Context context) {
		super(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected BaseMonthView createMonthView(Calendar calendar) {
        MonthView mv = new MonthView(getContext(), calendar);
        mv.setStartPregnancyDate(mStartPregnancyDate);
        mv.setBabyBirthday(mBabyBirthday);
        return mv;
    }
	
	@Override
	protected void init() {
		super.init();
		initDates();
	}

	/**
	 * Builds both Calendar fields as new objects each call, with the time of day cleared, so the
	 * day comparisons in MonthView work on whole days.
	 */
	private void initDates() {
		Configuration config = new Configuration(getContext());
	    Date firstTrimesterStart = config.getFirstTrimesterStartDate();
	    if(firstTrimesterStart != null) {
	        mStartPregnancyDate = Calendar.getInstance();
	        mStartPregnancyDate.setTime(firstTrimesterStart);
            DateUtils.clearTime(mStartPregnancyDate);
	    } else {
	        mStartPregnancyDate = null;
	    }
        Date babyBirthday = config.getBabyBirthday();
        if (babyBirthday != null) {
            mBabyBirthday = Calendar.getInstance();
            mBabyBirthday.setTime(babyBirthday);
            DateUtils.clearTime(mBabyBirthday);
        } else {
            mBabyBirthday = null;
        }
	}

	@Override
	protected int getLegendResId() {
		return R.layout.bollfit_calendar_legend;
	}

	@Override
	protected MonthView getMonthView() {
		return (MonthView) super.getMonthView();
	}

	public void setData(List<ResponseData> data) {
        // The month view can be null, and data passed in at that point is dropped rather than
        // kept.
        if (getMonthView() != null) {
            getMonthView().setData(data);
        }
	}

    public void updateWeeksLabel() {
        // Dates are refreshed before reset() because createMonthView copies these references when
        // a view is made; a month view built earlier keeps the old Calendar objects.
        initDates();
        reset();
    }
}
