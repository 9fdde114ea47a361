/*
 * Builds a month calendar with a header (month title, previous and next buttons), an optional
 * legend, and a pager of month pages that subclasses supply through createMonthView. setInitDate
 * must be called to install the pager adapter, whose huge page count stands for months before and
 * after the start month; with a max date the max month is the last page. Pages are tagged with
 * their position so the current month view is found by findViewWithTag, first after the initial
 * layout, then on each page selection and after reset. Header clicks act only while the pager is
 * idle and not being rebuilt. Subclasses hook into initialization, reset and month changes.
 */
package com.britezo.ovia.ui.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class BaseCalendarView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = BaseCalendarView.class.getSimpleName();
    /**
     * Fixed US locale gives English month names and digits on every device; subclasses can change
     * the text through formatMonthTitle.
     */
    private static final DateFormat MONTH_TITLE_FORMATTER = new SimpleDateFormat("MMMM yyyy", Locale.US);
    private static final int DEFAULT_CELL_TITLE_HEIGHT_DP = 24;
    private static final int DEFAULT_CELL_HEIGHT_DP = 40;

    private ImageView mPrevBtn;
    private ImageView mNextBtn;

    private TextView mMonthTitle;
    private MonthPager mMonthPager;

    /**
     * Time-cleared copy of the last month allowed, or null for no limit; set by setInitDate.
     */
    private Calendar mMaxDate;
    private int mHeaderColor;
    private int mCellHeight;
    private int mCellTitleHeight;
    private BaseMonthView mCurrentMonthView;

    protected OnMonthChangeListener mMonthChangeListener;
    private OnDayClickListener mDayClickListener;
    private OnDayClickListener mDayDoubleClickListener;
    /**
     * Gates the header buttons and title; false while the pager scrolls or while reset is
     * rebuilding pages.
     */
    private boolean mIsCalendarActionsEnabled;

    public BaseCalendarView(Context context) {
        this(context, null);
    }

    public BaseCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These attributes must be read before init(), which applies mHeaderColor. The
        // single-argument constructor comes here with null attrs, so the defaults apply.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.BaseCalendarView, 0, 0);
        try {
            mHeaderColor = a.getColor(R.styleable.BaseCalendarView_header_color,
                    ContextCompat.getColor(getContext(), R.color.grey));
            mCellHeight = a.getDimensionPixelSize(R.styleable.BaseCalendarView_cell_height,
                    UiUtils.dpToPx(getContext(), DEFAULT_CELL_HEIGHT_DP));
            mCellTitleHeight = a.getDimensionPixelSize(R.styleable.BaseCalendarView_cell_title_height,
                    UiUtils.dpToPx(getContext(), DEFAULT_CELL_TITLE_HEIGHT_DP));
        } finally {
            a.recycle();
        }
        init();
    }

    protected void init() {
        mIsCalendarActionsEnabled = true;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view makes the inflated children available to the findViewById calls
        // below.
        inflater.inflate(R.layout.calendar_view, this, true);

        View header = findViewById(R.id.header);
        header.setBackgroundColor(mHeaderColor);
        mMonthTitle = (TextView) header.findViewById(R.id.month_title);

        mMonthTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsCalendarActionsEnabled) {
                    shiftToDate(Calendar.getInstance());
                }
            }
        });

        FrameLayout legend = (FrameLayout) findViewById(R.id.legend_container);
        // A zero resource id from getLegendResId means the subclass has no legend, so the
        // container takes no space.
        if (getLegendResId() == 0) {
            legend.setVisibility(View.GONE);
        } else {
            legend.addView(inflater.inflate(getLegendResId(), legend, false));
        }

        mPrevBtn = (ImageView) header.findViewById(R.id.prev);
        mPrevBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsCalendarActionsEnabled) {
                    shiftMonth(-1, true);
                }
            }
        });

        mNextBtn = (ImageView) header.findViewById(R.id.next);
        mNextBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsCalendarActionsEnabled) {
                    shiftMonth(1, true);
                }
            }
        });

        mMonthPager = (MonthPager) findViewById(R.id.month_pager);
        // The pager does not restore a saved page by itself; its position comes only from
        // setInitDate.
        mMonthPager.setSaveEnabled(false);
        // Waits for the first layout, after which the current page's month view exists and can be
        // looked up by tag.
        mMonthPager.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mMonthPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the last handled page so a repeated selection of the same position does
            // not fire the month change hooks again.
            private int lastPosition = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged state:"
                        + state + " currentPosition: " + mMonthPager.getCurrentItem());
                // Header actions are blocked while dragging or settling, so a click cannot shift
                // from a page that is still changing.
                mIsCalendarActionsEnabled = (state == ViewPager.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled position:" + position
                        + " positionOffset:" + positionOffset
                        + " positionOffsetPixels:" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected position:" + position);
                if (position != lastPosition) {
                    // Pages are tagged with their Integer position in instantiateItem; if that
                    // page is not built yet nothing changes, but the position is still recorded.
                    BaseMonthView monthView = (BaseMonthView) mMonthPager.findViewWithTag(position);
                    if (monthView != null) {
                        onPreChangeMonth();

                        mCurrentMonthView = monthView;
                        Calendar currentDate = mCurrentMonthView.getDate();
                        setupMonthTitle(currentDate);
                        onMonthChanged(currentDate);
                    }
                    lastPosition = position;
                }
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself so this setup runs only once; older platforms only have the
        // deprecated removal method.
        if (Utils.isJellyBeanOrHigher()) {
            mMonthPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            //noinspection deprecation
            mMonthPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        mCurrentMonthView = (BaseMonthView) mMonthPager.findViewWithTag(mMonthPager.getCurrentItem());
        if (mCurrentMonthView != null) {
            setupMonthTitle(mCurrentMonthView.getDate());
            onCalendarInitialized();
        }
    }

    protected void reset() {
        // Actions stay off until the rebuilt pages have been laid out and the new current view is
        // known.
        mIsCalendarActionsEnabled = false;
        mMonthPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Utils.isJellyBeanOrHigher()) {
                    mMonthPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    mMonthPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                mIsCalendarActionsEnabled = true;
                mCurrentMonthView = (BaseMonthView) mMonthPager.findViewWithTag(mMonthPager.getCurrentItem());
                setupMonthTitle(mCurrentMonthView.getDate());
                onCalendarReset();
            }
        });
        // Because getItemPosition returns POSITION_NONE, every page is discarded and rebuilt, and
        // the one-shot listener above then picks up the new current view.
        mMonthPager.getAdapter().notifyDataSetChanged();
    }

    protected int getLegendResId() {
        return 0;
    }

    protected void onCalendarInitialized() {
    }

    protected void onCalendarReset() {
    }

    protected void onPreChangeMonth() {
    }

    protected void onMonthChanged(Calendar date) {
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChanged(date);
        }
    }

    public void setInitDate(Calendar initDate) {
        setInitDate(initDate, null);
    }

    public void setInitDate(Calendar initDate, Calendar maxDate) {
        if (null != maxDate) {
            // A max date earlier than the start date is raised to the start date, so the start
            // month is then the last page; both are cloned so the caller's objects stay unchanged.
            mMaxDate = maxDate.before(initDate) ? (Calendar) initDate.clone() : (Calendar) maxDate.clone();
            DateUtils.clearTime(mMaxDate);
        } else {
            mMaxDate = null;
        }

        Calendar c = (Calendar) initDate.clone(); // make 100% we don't change original object

        // With no max date the start month sits mid-range so the user can page far either way.
        int initPosition = 5000000;
        if (null != mMaxDate) {
            // Months from the start month to the max month; e.g. start month index 2 and max month
            // index 5 of the same year give 3, so initPosition is 9999996 and the last page,
            // 9999999, is the max month.
            int monthsBeforeLast = (mMaxDate.get(Calendar.MONTH) - c.get(Calendar.MONTH))
                    + (mMaxDate.get(Calendar.YEAR) - c.get(Calendar.YEAR)) * 12;
            // the max month is placed on the last page
            initPosition = 9999999 - monthsBeforeLast;
        }

        MonthPagerAdapter monthPagerAdapter = new MonthPagerAdapter(c, initPosition);
        mMonthPager.setAdapter(monthPagerAdapter);
        mMonthPager.setCurrentItem(initPosition);
    }

    protected void shiftToDate(Calendar toDate) {
        Calendar currentDate = mCurrentMonthView.getDate();

        int toYear = toDate.get(Calendar.YEAR);
        int currentYear = currentDate.get(Calendar.YEAR);
        // Month difference across years; e.g. current month index 10 and target month index 1 of
        // the next year give 1 - 10 + 12 = 3.
        int diff = toDate.get(Calendar.MONTH) - currentDate.get(Calendar.MONTH);

        if (toYear != currentYear) {
            diff += (toYear - currentYear) * 12;
        }

        // The jump is not animated, unlike the one-month button steps.
        shiftMonth(diff, false);
    }

    private void shiftMonth(int dx, boolean smooth) {
        // Moves by a page count; each page is one month, so dx is a month offset.
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() + dx, smooth);
    }

    private void setupMonthTitle(Calendar calendar) {
        mMonthTitle.setText(formatMonthTitle(calendar));
        // On the max month the next button is hidden; INVISIBLE keeps its space so the header
        // layout does not shift.
        if ((mMaxDate != null) && (DateUtils.isSameMonth(mMaxDate, calendar))) {
            mNextBtn.setVisibility(View.INVISIBLE);
        } else {
            mNextBtn.setVisibility(View.VISIBLE);
        }
    }

    protected String formatMonthTitle(Calendar calendar) {
        return MONTH_TITLE_FORMATTER.format(calendar.getTime());
    }

    protected boolean isActionsEnabled() {
        return mIsCalendarActionsEnabled;
    }

    protected BaseMonthView getMonthView() {
        return mCurrentMonthView;
    }

    class MonthPagerAdapter extends PagerAdapter {

        /**
         * Row count of each built month, keyed by page position; positions never built read as 0.
         */
        private SparseIntArray rowCounts;
        private Calendar startDate;
        private int centerPosition;

        MonthPagerAdapter(Calendar startDate, int centerPosition) {
            this.startDate = startDate;
            this.centerPosition = centerPosition;
            rowCounts = new SparseIntArray();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each position is a month offset from the start month at centerPosition; e.g.
            // position centerPosition - 2 is two months earlier.
            Calendar monthDate = (Calendar) startDate.clone();
            monthDate.add(Calendar.MONTH, position - centerPosition);

            BaseMonthView monthView = createMonthView(monthDate);
            // Listeners and sizes are copied into each page as it is built, so later setter calls
            // affect only pages created afterwards.
            monthView.setOnDayClickListener(mDayClickListener);
            monthView.setOnDayDoubleClickListener(mDayDoubleClickListener);
            monthView.setCellHeight(mCellHeight);
            monthView.setCellTitleHeight(mCellTitleHeight);
            if (mMaxDate != null && DateUtils.isSameMonth(monthDate, mMaxDate)) {
                // in case of positioning on the last month
                monthView.setMaxDate(mMaxDate);
            }
            monthView.buildCells();

            // remember the number of rows of each month; its height is rows * cellHeight
            rowCounts.put(position, monthView.getActualRowsCount());

            monthView.setTag(position);
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((BaseMonthView) object);
        }

        @Override
        public int getCount() {
            // Large enough to act as endless paging; setInitDate places the start page inside this
            // range.
            return 10000000;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view.equals(o);
        }

        // Height difference between the months at the two positions
        int getHeightBetween(int position, int anotherPosition) {
            // Signed height change when moving between pages; e.g. from 5 rows to 6 rows with
            // 120px cells gives 120, and the reverse gives -120.
            return (rowCounts.get(anotherPosition) - rowCounts.get(position)) * mCellHeight;
        }

        int getPositionHeight(int position) {
            // Full page height: rows of cells plus the title row; e.g. 6 rows of 120px with a 72px
            // title give 792.
            return rowCounts.get(position) * mCellHeight + mCellTitleHeight;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed so notifyDataSetChanged in reset rebuilds all pages.
            return POSITION_NONE;
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener monthChangeListener) {
        mMonthChangeListener = monthChangeListener;
    }

    public void setOnDayClickListener(OnDayClickListener dayClickListener) {
        // Stored here and handed to each month page in instantiateItem, not to pages already
        // built.
        mDayClickListener = dayClickListener;
    }

    public void setOnDayDoubleClickListener(OnDayClickListener dayDoubleClickListener) {
        mDayDoubleClickListener = dayDoubleClickListener;
    }

    /**
     * Called by the adapter for each page with a date already shifted to that page's month; the
     * view must support the cell setup and buildCells calls made on it.
     */
    protected abstract BaseMonthView createMonthView(Calendar date);

}
