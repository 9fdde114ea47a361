/*
 * Draws a pregnancy weight history as two line charts, one with a point per tracked day and one
 * with a point per weekly average, over goal lines computed from the pregnancy start date. After
 * the views are bound, onViewCreated styles both charts, adds the goal data sets and requests the
 * last 30 days, or back to the selected date, through loadRange. The callback for that request
 * plots the results and arms pendingLoad. While the x-axis labels are drawn, the label formatters
 * call maybeReloadDaily or maybeReloadWeekly, which fetch all remaining earlier days in one
 * request. Every x position is a whole day or week counted from startDate, so initDates must
 * succeed before anything is loaded or plotted.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.britezo.pregnancy.model.Weight;
import com.britezo.pregnancy.model.WeightGoals;
import com.britezo.ovia.services.BaseSettingsWorker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows daily and weekly weight charts together with the recommended weight goals.
 */
public class WeightChartFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener, EmptyContentHolderView.OnRequestContentListener {

    /**
     * These fields are package-private rather than private so the generated
     * WeightChartFragment$$ViewInjector can assign them by resource id.
     */
    @InjectView(R.id.chart_daily)
    LineChart mDailyChart;
    @InjectView(R.id.chart_weekly)
    LineChart mWeeklyChart;
    @InjectView(R.id.bottom_sheet_switcher)
    ViewSwitcher mSwitcher;
    @InjectView(R.id.weight_measure_units)
    TextView mMeasureUnits;
    @InjectView(R.id.layout_tabs)
    TabLayout mTabLayout;

    /**
     * Switches between the progress, error and content states; its retry listener is this
     * fragment, except after the error branch of onServiceStatusChanged replaces it.
     */
    private FullStateToggle stateToggle;

    /**
     * initDates clears the time on today, selectedDate and startDate, so daysSinceStart compares
     * midnights.
     */
    private Calendar today;
    private Calendar selectedDate; //Date to be selected on start
    private Calendar startDate; // pregnancy start

    /**
     * Day index from startDate of the earliest day requested successfully, or -1 before any
     * success; it chooses between the full error screen and a snackbar on failure, and sets where
     * the earlier-days trigger fires.
     */
    private int lastLoadedDay = -1;
    /**
     * Range of the latest request, kept so onRequestContent can repeat it and so the plot methods
     * can tell whether the range ends today.
     */
    private Calendar fetchStart;
    private Calendar fetchEnd;

    /**
     * True while days before lastLoadedDay remain unfetched and no request for them is running.
     */
    private boolean pendingLoad;
    private WeightGoals weightGoals;

    /**
     * Resolved in onCreate, before onViewCreated styles the charts with them.
     */
    private int gridColor;
    private int textColor;
    private int accentColor;

    /**
     * fetchStart is read when the response arrives, so lastLoadedDay reflects the most recent
     * loadRange call.
     */
    private OviaCallback<List<TrackData>> trackCallback = new CallbackAdapter<List<TrackData>>() {
        @Override
        public void onResponseSucceeded(List<TrackData> response) {
            handleTrackData(response);
        }

        public void handleTrackData(List<TrackData> data) {
            hideWeeklyChart();
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            // firstLoad must be read before the next line overwrites lastLoadedDay.
            boolean firstLoad = lastLoadedDay == -1;
            // Example: a first load from day 170 to today sets lastLoadedDay to 170, whatever days
            // actually came back.
            lastLoadedDay = (int) daysSinceStart(fetchStart);

            // Non-empty data is plotted on both charts; empty data only matters on the first load,
            // where updateChart sets both axis ranges because neither plot method runs.
            if (!data.isEmpty()) {
                List<Weight> weights = Weight.wrap(data);
                plotDailyWeights(weights);
                plotWeeklyAverages(weights);
            } else if (firstLoad) {
                // Nothing to show, update state once.
                updateChart(true);
                updateChart(false);
            }

            // Earlier days are still to be loaded; the axis formatters request them
            if (lastLoadedDay != 0) {
                // Day 0 means the range already began at startDate, so nothing earlier exists; any
                // other value lets the next matching axis label fetch the rest.
                pendingLoad = true;
            }

        }

        @Override
        public void onResponseFailed(RestError restError) {
            hideWeeklyChart();
            if (lastLoadedDay == -1) { // Nothing has been loaded yet
                stateToggle.setErrorMessage(restError.getDisplayMessage(getActivity()));
                stateToggle.setState(ProgressShowToggle.State.ERROR);
            } else {
                // Re-arming pendingLoad lets the axis formatter retry the earlier-days request the
                // next time the trigger label is drawn, while the data already plotted stays
                // visible.
                pendingLoad = true;
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
                OviaSnackbar.makeSnackbar(getView(), restError, Snackbar.LENGTH_SHORT).show();
            }
        }

        // Refreshes a chart whose data has not changed; updateAxisRange runs between
        // notifyDataSetChanged and invalidate, so the redraw uses the new label count or visible
        // range.
        private void updateChart(boolean forDailyChart) {
            LineChart chart = forDailyChart ? mDailyChart : mWeeklyChart;
            chart.notifyDataSetChanged();
            updateAxisRange(forDailyChart);
            chart.invalidate();
        }
    };

    /**
     * Narrows the delegate to the pregnancy type; getPregnancyDelegate reads the superclass
     * version, so the two methods do not call each other.
     */
    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    /**
     * The "selected_date" key must match the one initDates reads; initDates replaces any date
     * outside startDate..today with today.
     */
    public static Bundle createArguments(Calendar date) {
        Bundle args = new Bundle();
        args.putSerializable("selected_date", date);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textColor = ContextCompat.getColor(getActivity(), R.color.pure_black);
        gridColor = ContextCompat.getColor(getActivity(), R.color.green_3);
        accentColor = ContextCompat.getColor(getActivity(), R.color.green_4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.weight_trend);
        View inflated = inflater.inflate(R.layout.fragment_weight_trends, container, false);
        // Fills the @InjectView fields through WeightChartFragment$$ViewInjector; everything in
        // onViewCreated depends on them.
        ButterKnife.inject(this, inflated);
        return inflated;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With this fragment as the retry listener, a retry repeats the last fetchStart..fetchEnd
        // range.
        stateToggle = new FullStateToggle(getActivity(), view);
        stateToggle.setOnRequestContentListener(this);
        stateToggle.setLoading(false);

        setupTabs();

        mMeasureUnits.setText(
                getPregnancyDelegate().getPregnancyConfiguration().getWeightMeasureUnits().getWeightIntegerPostfixResId()
        );

        styleChart(mDailyChart);
        styleXAxis(mDailyChart);
        styleYAxis(mDailyChart);
        styleLegend(mDailyChart);

        styleChart(mWeeklyChart);
        // Only the weekly chart gets a description, which marks its x axis as weeks; the daily
        // chart keeps the empty one set by styleChart.
        setChartDescription(mWeeklyChart, getString(R.string.weeks));
        styleXAxis(mWeeklyChart);
        styleLegend(mWeeklyChart);
        styleYAxis(mWeeklyChart);

        // The weekly formatter needs no date, so it is set even when initDates fails; the daily
        // one needs startDate.
        mWeeklyChart.getXAxis().setValueFormatter(new WeeklyXAxisValueFormatter());

        if (initDates()) {
            mDailyChart.getXAxis().setValueFormatter(new DailyXAxisValueFormatter(startDate));

            // The goal data sets are added before any weight data, so the weight set that
            // getWeightDataSet creates later is drawn on top.
            setChartData(mDailyChart, true);
            setChartData(mWeeklyChart, false);

            Calendar initialStart = addDays(today, -30);

            // Example: with the selected date on day 20 and today on day 200, the request covers
            // days 20 to 200; with the selected date on day 190 it covers days 170 to 200.
            // loadRange clamps the start to startDate.
            loadRange(selectedDate.before(initialStart) ? selectedDate : initialStart, today);
        } else {
            // Without a start date nothing can be positioned, so only the progress state is shown;
            // the rebuild-and-load path is in onServiceStatusChanged.
            stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        }
    }

    private void setupTabs() {
        mTabLayout.addTab(mTabLayout.newTab()
                .setCustomView(R.layout.view_weight_charts_tab)
                .setText(getString(R.string.daily)));

        mTabLayout.addTab(mTabLayout.newTab()
                .setCustomView(R.layout.view_weight_charts_tab)
                .setText(getString(R.string.weekly)));
        // The weekly tab is selected before the listener is attached, so onTabSelected does not
        // fire for it and the switcher is set to child 1 directly.
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        assert tab != null;
        tab.select();
        mTabLayout.setOnTabSelectedListener(this);
        mSwitcher.setDisplayedChild(1);
        mWeeklyChart.setVisibility(View.VISIBLE);
    }

    private void styleChart(LineChart chart) {
        chart.setDescription("");
        chart.setDescriptionTextSize(16);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        // Dragging stays on while scaling is off, so once updateAxisRange fixes a visible range of
        // 7 units the user scrolls through windows of that fixed width.
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setDrawBorders(false);
        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(gridColor);
        chart.setMarkerView(new WeightMarker(getActivity()));

        chart.getAxisRight().setEnabled(false);
    }

    private void setChartDescription(LineChart chart, String description) {
        chart.setDescription(description);
        chart.setDescriptionColor(textColor);
        chart.setDescriptionTextSize(14);
        chart.setDescriptionTypeface(Font.PRIMARY.getTypeface(getActivity()));
    }

    private void styleXAxis(LineChart chart) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTextSize(14f);
        xAxis.setTextColor(textColor);
        xAxis.setTypeface(Font.PRIMARY.getTypeface(getActivity()));
        xAxis.setDrawGridLines(false);
    }

    private void styleYAxis(LineChart chart) {
        YAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setTextSize(14f);
        leftYAxis.setTextColor(textColor);
        leftYAxis.setTypeface(Font.PRIMARY.getTypeface(getActivity()));
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setXOffset(-8f);
    }

    private void styleLegend(LineChart chart) {
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setTypeface(Font.PRIMARY.getTypeface(getActivity()));
        legend.setTextSize(14f);
        legend.setFormSize(12f);
        legend.setFormToTextSpace(8f);
        legend.setXEntrySpace(16f);
        // The legend is custom rather than built from the data sets, whose labels are empty; its
        // two colors are set here separately from the colors of the goal lines.
        legend.setCustom(new int[]{textColor, gridColor}, new String[]{
                getString(R.string.pre_pregnancy).toLowerCase(),
                getString(R.string.recommended_goal).toLowerCase()
        });
    }

    /**
     * Returns true if dates were inited successfully
     */
    private boolean initDates() {
        Date pregnancyStart = getPregnancyDelegate().getPregnancyConfiguration().getFirstTrimesterStartDate();
        // With a null start date, false is returned and no field is changed.
        if (pregnancyStart != null) {
            startDate = Calendar.getInstance();
            startDate.setTime(pregnancyStart);
            DateUtils.clearTime(startDate);

            weightGoals = getPregnancyDelegate().getPregnancyConfiguration().getWeightGoals();

            // Resetting the load state matters when onServiceStatusChanged initializes again,
            // because old day indexes would refer to the previous start date.
            lastLoadedDay = -1;
            pendingLoad = false;

            today = Calendar.getInstance();
            DateUtils.clearTime(today);

            Bundle args = getArguments();
            // Without arguments, a selectedDate left from an earlier call is kept and checked
            // again below.
            if (args != null) {
                selectedDate = (Calendar) args.getSerializable("selected_date");
            }
            // Keeps selectedDate within startDate..today; otherwise it becomes a clone of today,
            // so a later change to one does not affect the other.
            if (selectedDate == null || selectedDate.before(startDate) || selectedDate.after(today)) {
                selectedDate = (Calendar) today.clone();
            } else {
                DateUtils.clearTime(selectedDate);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Each chart gets three goal lines in the order 2, 3, 1; later sets are drawn over earlier
     * ones, so the unfilled type-1 line stays visible over the fills.
     */
    private void setChartData(LineChart chart, boolean forDailyWeight) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(createGoalDataSet(2, forDailyWeight));
        dataSets.add(createGoalDataSet(3, forDailyWeight));
        dataSets.add(createGoalDataSet(1, forDailyWeight));
        chart.setData(new LineData(dataSets));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match the switcher children: 0 is the daily chart and 1 the weekly chart.
        mSwitcher.setDisplayedChild(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRequestContent() {
        loadRange(fetchStart, fetchEnd);
    }

    @Override
    protected void onServiceStatusChanged(int requestCode, Intent data) {
        // Request code 22 takes the rebuild path; any other code shows a recalculation error whose
        // retry schedules the settings worker instead of reloading.
        if (requestCode == 22) {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            // The listener is restored here because the error branch below replaces it with the
            // worker-scheduling one.
            stateToggle.setOnRequestContentListener(this);
            stateToggle.setLoading(false);
            initDates();
            // Both charts are cleared because every x position and goal entry depends on
            // startDate, which initDates may have changed.
            mDailyChart.clear();
            mWeeklyChart.clear();

            // A new formatter is needed because the old one holds its own copy of the previous
            // startDate.
            mDailyChart.getXAxis().setValueFormatter(new DailyXAxisValueFormatter(startDate));
            setChartData(mDailyChart, true);
            setChartData(mWeeklyChart, false);

            mMeasureUnits.setText(
                    getPregnancyDelegate().getPregnancyConfiguration().getWeightMeasureUnits().getWeightIntegerPostfixResId()
            );

            // Unlike the first load, this request starts 30 days before today, whatever the
            // selected date is.
            loadRange(addDays(today, -30), today);
        } else {
            stateToggle.setErrorMessage(getString(R.string.pregnancy_recalculation_error_message));
            stateToggle.setOnRequestContentListener(new EmptyContentHolderView.OnRequestContentListener() {
                @Override
                public void onRequestContent() {
                    stateToggle.setState(ProgressShowToggle.State.PROGRESS);
                    BaseSettingsWorker.Scheduler.schedule(getActivity());
                }
            });

            stateToggle.setState(ProgressShowToggle.State.ERROR);
        }
    }

    private void loadRange(Calendar from, Calendar to) {
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        // A start before the pregnancy start is replaced by a copy of startDate, so lastLoadedDay
        // can reach 0, which ends the loading of earlier days.
        fetchStart = from.before(startDate) ? (Calendar) startDate.clone() : from;
        fetchEnd = to;

        // The call is registered with the base fragment through addPendingCall, and its result
        // arrives in trackCallback.
        addPendingCall(
                getPregnancyDelegate().getPregnancyRestService().fetchTrackData(
                        19,
                        fetchStart,
                        fetchEnd,
                        trackCallback,
                        false
                )
        );
    }

    private void hideWeeklyChart() {
        if (mSwitcher.getCurrentView() != mWeeklyChart)
            mWeeklyChart.setVisibility(View.GONE);
    }

    private void plotDailyWeights(List<Weight> dailyWeights) {
        if (!dailyWeights.isEmpty()) {
            // Each chart has one weight data set, so successive pages of days accumulate in it.
            ILineDataSet set = getWeightDataSet(mDailyChart);

            for (Weight weight : dailyWeights) {
                // x is the whole-day index from startDate and y is the weight as a float.
                float daysSinceStart = daysSinceStart(weight.getCalendarDate());
                set.addEntry(new Entry(daysSinceStart, (float) weight.getWeight()));
            }

            mDailyChart.getLineData().notifyDataChanged();
            mDailyChart.notifyDataSetChanged();

            updateAxisRange(true);

            if (DateUtils.isSameDay(today, fetchEnd)) { // Range ends today: move to the selected date
                // Only a range that ends today moves the view, so pages of earlier days loaded
                // later leave the scroll position unchanged.
                mDailyChart.moveViewTo(daysSinceStart(selectedDate), 0f, YAxis.AxisDependency.LEFT);
            } else {
                mDailyChart.invalidate();
            }
        }
    }

    /**
     * Averages each run of consecutive weights that share a week index into one entry, so the
     * input must be ordered by date; a week split across the list would get several entries.
     * Example: 60 on day 0, 62 on day 3 and 63 on day 8 fall in weeks 0, 0 and 1, giving entries
     * (0, 61) and (1, 63).
     */
    private void plotWeeklyAverages(List<Weight> dailyWeights) {
        if (!dailyWeights.isEmpty()) {
            ILineDataSet set = getWeightDataSet(mWeeklyChart);

            Weight weight;
            float weeksSinceStart = 0;
            // -1 marks that no week is open yet, so the first weight emits nothing.
            float currentWeek = -1;
            double totalWeeklyWeight = 0;
            int totalWeightsDays = 0;
            for (int i = 0; i < dailyWeights.size(); i++) {
                weight = dailyWeights.get(i);
                weeksSinceStart = weeksSinceStart(weight.getCalendarDate());
                if (currentWeek != weeksSinceStart) { // In next week, take avg
                    if (currentWeek != -1) {
                        set.addEntry(new Entry(currentWeek, (float) (totalWeeklyWeight / totalWeightsDays)));
                    }
                    totalWeeklyWeight = 0;
                    totalWeightsDays = 0;
                    currentWeek = weeksSinceStart;
                }

                totalWeeklyWeight += weight.getWeight();
                totalWeightsDays++;

                // The last weight closes its own week here, because no later weight is left to
                // detect a week change.
                if (i == dailyWeights.size() - 1 ) {
                    set.addEntry(new Entry(weeksSinceStart, (float) (totalWeeklyWeight / totalWeightsDays)));
                }
            }

            mWeeklyChart.getLineData().notifyDataChanged();
            mWeeklyChart.notifyDataSetChanged();

            updateAxisRange(false);

            if (DateUtils.isSameDay(today, fetchEnd)) { // Range ends today: move to the selected date
                mWeeklyChart.moveViewTo(weeksSinceStart(selectedDate), 0f, YAxis.AxisDependency.LEFT);
            } else {
                mWeeklyChart.invalidate();
            }
        }
    }

    /**
     * Example for the daily chart: fetchEnd on day 4 gives 5 forced labels, one each for days 0 to
     * 4; day 0 gives 3 labels around a single point; day 30 fixes the visible range to exactly 7
     * days, which makes the chart scroll. The weekly chart uses weeks in the same way.
     */
    private void updateAxisRange(boolean forDailyChart) {
        LineChart chart = forDailyChart ? mDailyChart : mWeeklyChart;
        float daysOrWeeksSinceStart = forDailyChart ? daysSinceStart(fetchEnd) : weeksSinceStart(fetchEnd);
        if (daysOrWeeksSinceStart < 7) {
            chart.getXAxis().setLabelCount(daysOrWeeksSinceStart == 0 ? 3
                    : (int) (daysOrWeeksSinceStart + 1), true);
        } else {
            chart.setVisibleXRange(7f, 7f);
        }
    }

    /**
     * Example for the daily chart with today on day 200: the entries are at days 0, 98, 196 and
     * 200. With today on day 196, the checkpoint at 196 is skipped because the entry for today
     * already covers it.
     */
    private List<Entry> buildGoalEntries(int type, boolean forDailyChart) {
        List<Entry> goalEntries = new ArrayList<>(2);
        // Goal values at the start date, at every 98-day checkpoint and at today

        Calendar currentTrimesterStart = startDate;
        float currentTrimesterGoal = (float) weightGoals.getGoalValue(currentTrimesterStart, type);
        goalEntries.add((new Entry(forDailyChart ? daysSinceStart(currentTrimesterStart) :
                weeksSinceStart(currentTrimesterStart), currentTrimesterGoal)));

        Calendar endDate = (Calendar) today.clone();
        float daysOrWeeksSinceStart = forDailyChart ? daysSinceStart(endDate) : weeksSinceStart(endDate);
        // For the weekly chart, 0 means today is in the first week, and the end moves 14 days
        // ahead to week 2; the daily chart moves 2 days ahead. Either way the goal line never
        // collapses to a single point.
        if (daysOrWeeksSinceStart == 0) {
            endDate.add(Calendar.DAY_OF_MONTH, forDailyChart ? 2 : 14); // First day, extend the range
        } else {
            if (!forDailyChart) {
                daysOrWeeksSinceStart *= 7; // If weekly chart we should search for trimester by days
            }
            // On the weekly chart, today on day 200 is week 28, which becomes 196 days, so there
            // are two checkpoints, and the second is skipped as equal.
            int currentTrimester = (int) (daysOrWeeksSinceStart / 98);
            if (currentTrimester > 0) { // Add other trimester checkpoints
                for (int i = 1; i <= currentTrimester; i++) {
                    if (daysOrWeeksSinceStart != i * 98) { // last trimester same date as today
                        Calendar trimesterCheckpoint = addDays(startDate, i * 98);
                        float trimesterGoal = (float) weightGoals.getGoalValue(trimesterCheckpoint, type);
                        goalEntries.add(new Entry(forDailyChart ? daysSinceStart(trimesterCheckpoint) :
                                weeksSinceStart(trimesterCheckpoint), trimesterGoal));
                    }
                }
            }
        }
        float todayGoal = (float) weightGoals.getGoalValue(endDate, type);
        goalEntries.add(new Entry(forDailyChart ? daysSinceStart(endDate) :
                weeksSinceStart(endDate), todayGoal));
        return goalEntries;
    }

    private LineDataSet createGoalDataSet(final int type, final boolean forDailyChart) {
        // Type 1 is the only goal line without fill, and it is drawn in the grid color; types 2
        // and 3 are drawn in the accent color with a fully opaque fill.
        boolean preWeight = type == 1;

        LineDataSet dataSet = new LineDataSet(buildGoalEntries(type, forDailyChart), "");
        dataSet.setColor(preWeight ? gridColor : accentColor);
        dataSet.setFillColor(accentColor);
        dataSet.setFillAlpha(255);
        dataSet.setLineWidth(0.5f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(false);
        dataSet.setDrawFilled(!preWeight);
        // Non-pre-pregnancy values should fill chart
        if (!preWeight) {
            final LineChart chart = forDailyChart ? mDailyChart : mWeeklyChart;
            dataSet.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // The axis bounds are read when the fill is drawn, so the fill follows the
                    // current y range: type 2 fills down to the minimum and type 3 up to the
                    // maximum. When the type-2 line lies below the type-3 line, only the band
                    // between them keeps the grid background color.
                    return type == 2 ? chart.getAxisLeft().getAxisMinimum() : chart.getAxisLeft().getAxisMaximum();
                }
            });
        }
        return dataSet;
    }


    private LineDataSet createWeightDataSet() {
        // The label is the lookup key in getWeightDataSet and must stay identical there.
        LineDataSet dataSet = new LineDataSet(null, "data_set_weight");
        dataSet.setColor(textColor);
        dataSet.setCircleColor(textColor);
        dataSet.setCircleRadius(6f);
        dataSet.setCircleHoleRadius(3f);
        dataSet.setLineWidth(2f);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(true);
        dataSet.setDrawHighlightIndicators(false);
        return dataSet;
    }

    private ILineDataSet getWeightDataSet(LineChart chart) {
        LineData lineData = chart.getLineData();
        // Exact, case-sensitive label match; after setChartData replaces a chart's data, a fresh
        // weight set is created on the next plot.
        ILineDataSet weightsDataSet = lineData.getDataSetByLabel("data_set_weight", false);
        if (weightsDataSet == null) {
            weightsDataSet = createWeightDataSet();
            lineData.addDataSet(weightsDataSet);
        }
        return weightsDataSet;
    }

    private void maybeReloadDaily(int currentPlotDayIndex) {
        // Request earlier days once the axis reaches a week after the first loaded day
        if (pendingLoad && currentPlotDayIndex == lastLoadedDay - 7) {
            // Cleared first, so redrawing the same label starts only one request.
            pendingLoad = false;
            stateToggle.setLoading(true);
            loadRange(startDate, addDays(getDateAtDayOffset(lastLoadedDay), -1));
        }
    }

    private void maybeReloadWeekly(int currentPlotWeekIndex) {
        // Request earlier days once the axis reaches 7 weeks after the first loaded week
        if (pendingLoad && currentPlotWeekIndex == lastLoadedDay / 7 - 7) {
            pendingLoad = false;
            stateToggle.setLoading(true);
            loadRange(startDate, addDays(getDateAtDayOffset(lastLoadedDay), -1));
        }
    }


    private float daysSinceStart(Calendar date) {
        // Integer division, so the result is whole days, truncated, returned as a float.
        // Zone and daylight-saving offsets are added so each calendar day counts as 24 hours.
        long dateMillis = date.getTimeInMillis() + date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET);
        long startMillis = startDate.getTimeInMillis() + startDate.get(Calendar.ZONE_OFFSET)
                + startDate.get(Calendar.DST_OFFSET);
        // Example: a date one calendar day after startDate gives 86400000 ms and so 1; dates
        // before startDate give negative values truncated toward zero.
        return (dateMillis - startMillis) / 86400000L;
    }

    private float weeksSinceStart(Calendar date) {
        // Example: day 13 gives 1.857, which truncates to week 1.
        return (int) (daysSinceStart(date) / 7.0F);
    }

    private Calendar getDateAtDayOffset(int offset) {
        Calendar calendar = (Calendar) startDate.clone();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar;
    }

    private Calendar addDays(Calendar src, int daysCount) {
        // Clones the source, so shared calendars such as today and startDate are never changed by
        // callers.
        Calendar result = (Calendar) src.clone();
        result.add(Calendar.DAY_OF_MONTH, daysCount);
        return result;
    }

    protected PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    private class DailyXAxisValueFormatter implements AxisValueFormatter {
        private Calendar baseDate;

        public DailyXAxisValueFormatter(Calendar baseDate) {
            // Keeps a private copy, because formatDateOffset shifts it temporarily.
            this.baseDate = (Calendar) baseDate.clone();
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Each label drawn may trigger the next earlier page; the value is truncated to a
            // whole day index.
            maybeReloadDaily((int) value);
            return formatDateOffset((int) value);
        }

        private String formatDateOffset(int offset) {
            // Shifts and then restores the copy instead of creating a calendar for each label; the
            // result is the month/day of startDate plus offset days.
            baseDate.add(Calendar.DAY_OF_MONTH, offset);
            String result = DateUtils.formatCalendar(baseDate, "M/d");
            baseDate.add(Calendar.DAY_OF_MONTH, -offset);
            return result;
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    private class WeeklyXAxisValueFormatter implements AxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            maybeReloadWeekly((int) value);
            // Labels are the plain week index counted from startDate.
            return "" + (int) value;
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    /**
     * Custom implementation of the MarkerView.
     */
    private class WeightMarker extends MarkerView {

        /**
         * Field initializers run after the superclass constructor has inflated the marker layout,
         * so the value view can be found here.
         */
        private TextView valueView = (TextView) findViewById(R.id.value);
        private DecimalFormat formatter = new DecimalFormat("0.0");

        public WeightMarker(Context context) {
            super(context, R.layout.weight_chart_marker);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            valueView.setText(formatter.format(e.getY()));
        }

        @Override
        public int getXOffset(float xpos) {
            // Together with getYOffset, this centers the marker horizontally and places its bottom
            // edge at the highlighted point.
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset(float ypos) {
            return -getHeight();
        }
    }
}
