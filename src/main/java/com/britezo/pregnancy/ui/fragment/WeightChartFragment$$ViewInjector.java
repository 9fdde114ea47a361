/*
 * Binds the five views that WeightChartFragment needs from an inflated layout, and releases them
 * again. inject looks up each view by resource id with findRequiredView, passing a field
 * description for its error message, and casts the view into the matching field.
 */
package com.britezo.pregnancy.ui.fragment;

import com.google.android.material.tabs.TabLayout;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.TextView;

public class WeightChartFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WeightChartFragment target, Object source) {
        target.mDailyChart = (LineChart) finder.findRequiredView(source, R.id.chart_daily, "field 'mDailyChart'");
        target.mWeeklyChart = (LineChart) finder.findRequiredView(source, R.id.chart_weekly, "field 'mWeeklyChart'");
        target.mSwitcher = (ViewSwitcher) finder.findRequiredView(source, R.id.bottom_sheet_switcher, "field 'mSwitcher'");
        target.mMeasureUnits = (TextView) finder.findRequiredView(source, R.id.weight_measure_units, "field 'mMeasureUnits'");
        target.mTabLayout = (TabLayout) finder.findRequiredView(source, R.id.layout_tabs, "field 'mTabLayout'");
    }

    /**
     * Nulls the same five fields that inject fills, so the fragment holds no views after reset.
     */
    public static void reset(WeightChartFragment target) {
        target.mDailyChart = null;
        target.mWeeklyChart = null;
        target.mSwitcher = null;
        target.mMeasureUnits = null;
        target.mTabLayout = null;
    }
}
