/*
 * Fades carousel pages in and out while a ViewPager is dragged, and keeps the page indicator and
 * selection tracking in step with the selected page. When a drag starts, the current, next and
 * previous page views are captured by their Integer position tags, as set by CarouselPagerAdapter.
 * Scroll callbacks then move their alpha between 0.3 and 1 according to the offset. When the pager
 * goes idle, each captured view snaps to 1 if it is the current page and to 0.3 otherwise, and the
 * references are dropped.
 */
package com.britezo.ovia.timeline.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import selection.ItemSelectionTracker;

import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.ui.view.PagerIndicator;

public class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {
    private PagerIndicator pagerIndicator;

    private View previousView;
    private View centerView;
    private View nextView;
    private float lastPosition;
    /**
     * 22 while the direction of a drag is not known yet, 2 when moving to the next page,
     * 8 when moving to the previous page.
     */
    private int scrollDirection;
    private ViewPager viewPager;
    private TimelineUiModel model;

    public CarouselPageChangeListener(ViewPager viewPager, PagerIndicator pagerIndicator, TimelineUiModel model) {
        this.pagerIndicator = pagerIndicator;
        this.viewPager = viewPager;
        this.model = model;
    }

    /**
     * Maps an offset of 0 to 1 onto an alpha of 0.3 to 1 for the page coming into view; for
     * example, 0.5 gives 0.3 + 0.35 = 0.65.
     */
    private float interpolateIn(float position) {
        return 0.3f + position * 0.7f;
    }

    /**
     * Mirror of interpolateIn for the page leaving view: 0 gives 1, 1 gives 0.3, and 0.5 gives
     * 0.65, so both pages reach the same alpha halfway through a swipe.
     */
    private float interpolateOut(float position) {
        return 1.f - position * 0.7f;
    }

    /**
     * findViewWithTag compares tags with equals, so the autoboxed positions match the Integer tags
     * the adapter sets. A position with no created page, such as -1 on the first page, yields
     * null.
     */
    private void captureNeighborViews() {
        int currentPage = viewPager.getCurrentItem();
        centerView = viewPager.findViewWithTag(currentPage);
        nextView = viewPager.findViewWithTag(currentPage + 1);
        previousView = viewPager.findViewWithTag(currentPage - 1);
    }

    private boolean isPageView(int position, View view) {
        // Requires the view's tag to be an Integer page position.
        return (int) view.getTag() == position;
    }

    private void resetNeighborAlpha() {
        final int currentPage = viewPager.getCurrentItem();
        if (centerView != null) {
            centerView.setAlpha(isPageView(currentPage, centerView) ? 1.f : 0.3f);
        }

        if (nextView != null) {
            nextView.setAlpha(isPageView(currentPage, nextView) ? 1.f : 0.3f);
        }
        if (previousView != null) {
            previousView.setAlpha(isPageView(currentPage, previousView) ? 1.f : 0.3f);
        }
        // With the references cleared, onPageScrolled ignores settling or programmatic scrolls
        // until the next drag captures views again.
        centerView = null;
        nextView = null;
        previousView = null;
    }

    private void applyScrollAlpha(float position) {
        if (centerView != null) {
            centerView.setAlpha(interpolateOut(position));
        }
        if (nextView != null) {
            nextView.setAlpha(interpolateIn(position));
        }
        if (previousView != null) {
            previousView.setAlpha(interpolateIn(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollDirection = 22;
            captureNeighborViews();
        }

        if (state == ViewPager.SCROLL_STATE_IDLE) {
            resetNeighborAlpha();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (centerView != null) {
            if (scrollDirection == 22) {
                // The direction is fixed once per drag, from the first scroll callback. For
                // example, lastPosition 2.0 with position 2 and offset 0.1 gives 2.1 > 2.0, so the
                // direction is 2 (next page).
                scrollDirection = (position + positionOffset) > lastPosition ? 2 : 8;
            }
            if (scrollDirection == 2) {
                // When moving forward, the reported position is the centre page itself, so the
                // fade applies only while that is still the captured centre.
                if (position == (int)centerView.getTag()) {
                    applyScrollAlpha(positionOffset);
                }
            } else if (scrollDirection == 8) {
                // When moving backward, the reported position is one less than the centre, so the
                // offset is inverted: an offset of 0.8 becomes 0.2 of progress toward the previous
                // page.
                if (position + 1 == (int)centerView.getTag()) {
                    applyScrollAlpha(1.f - positionOffset);
                }
            }
        }
        // This is updated even when no views were captured, so the next drag compares against the
        // latest position.
        lastPosition = position + positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        pagerIndicator.setActiveIndex(position);
        ItemSelectionTracker.trackSelection(model, position);
    }
}
