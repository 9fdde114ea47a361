/*
 * ViewPager of month pages whose own height follows the current page's height from
 * MonthPagerAdapter. onMeasure fixes an unconstrained height to that value, and the page listener
 * interpolates the layout height while swiping. When scrolling stops, the height animates to the
 * settled page's value.
 */
package com.britezo.ovia.ui.view.calendar;

import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.britezo.ovia.ui.view.AnimateParamsWrapper;
import com.britezo.ovia.ui.view.ViewPager;

public class MonthPager extends ViewPager {

    private BaseCalendarView.MonthPagerAdapter pagerAdapter;

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnMonthChangeListener());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (specHeight != MeasureSpec.EXACTLY) {
            // With no pages yet, the default measurement runs first, before the height is
            // replaced.
            if (getChildCount() == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            if (pagerAdapter != null) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        pagerAdapter.getPositionHeight(getCurrentItem()), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    class OnMonthChangeListener implements OnPageChangeListener {
        private int lastPosition = -1;
        private int baseHeight;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // On the first scroll callback, records the start page and its height; this reads
            // pagerAdapter, so setAdapter must have run before any scrolling.
            if (lastPosition == -1) {
                lastPosition = getCurrentItem();
                baseHeight = pagerAdapter.getPositionHeight(lastPosition);
            }

            // Position equals lastPosition when moving forward, so the target is the next page.
            // When moving back, position is the previous page and its offset is flipped into
            // progress away from lastPosition; for example, 0.8 becomes 0.2.
            if (position == lastPosition) {
                ++position;
            } else {
                positionOffset = 1f - positionOffset;
            }

            int heightBetween = pagerAdapter.getHeightBetween(lastPosition, position);
            if (heightBetween != 0) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                // Height is the start height plus the adapter's heightBetween value scaled by
                // progress.
                lp.height = (int) (heightBetween * positionOffset + baseHeight);
                setLayoutParams(lp);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                lastPosition = getCurrentItem();
                baseHeight = pagerAdapter.getPositionHeight(lastPosition);
                // Animates from the current layout height to the settled page's height over 200
                // ms. Skipped when the two are already equal or the layout height is not a
                // positive pixel value.
                if (getLayoutParams().height > 0 && getLayoutParams().height != baseHeight) {
                    int start = getLayoutParams().height;
                    int end = baseHeight;
                    ObjectAnimator resizeAnimator = ObjectAnimator.ofInt(new AnimateParamsWrapper(MonthPager.this),
                            "height", start, end);
                    resizeAnimator.setInterpolator(new AccelerateInterpolator());
                    resizeAnimator.setDuration(200);
                    resizeAnimator.start();
                }
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseCalendarView.MonthPagerAdapter) {
            pagerAdapter = (BaseCalendarView.MonthPagerAdapter) adapter;
        } else {
            throw new RuntimeException("Adapter should be an instance of MonthPagerAdapter class");
        }
    }
}
