/*
 * Shows the timeline's alerts row as a horizontal pager and carries out the alert changes the
 * timeline adapter asks for. The adapter calls setState and then bind: setState keeps a copy of
 * the adapter's AlertsState, and bind reads its update mode and pending remove position from that
 * copy. A removal either drops the page at once or, with animation, first scrolls to a
 * neighbouring page. In the animated case the page is dropped in onPageScrollStateChanged once the
 * pager is idle, and the state's fields are then set back to -1 and false.
 */
package com.britezo.ovia.ui.fragment.timeline;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.timeline.alerts.AlertsPagerAdapter;
import com.britezo.ovia.timeline.uimodel.AlertsState;
import com.britezo.ovia.ui.view.WrapContentViewPager;

import im.ene.lab.toro.ToroAdapter;

import java.util.List;

public class AlertsVH extends ToroAdapter.ViewHolder implements ViewPager.OnPageChangeListener {

    private BaseTimelineAdapter timelineAdapter;
    private WrapContentViewPager viewPager;
    private AlertsPagerAdapter pagerAdapter;
    private AlertsState alertsState;
    /**
     * Holds the leaving page in place while it scrolls out, so the next page appears to slide over
     * it. Only pages between -1 and 0 are shifted. At position -0.5 with a 400 px width,
     * translationX is 200, which cancels the 200 px the scroll moved the page left. Other pages
     * get 0, so reused pages carry no leftover offset.
     */
    private final ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position > -1 && position < 0) {
                view.setTranslationX(pageWidth * -position);
            } else {
                view.setTranslationX(0);
            }
        }
    };

    public AlertsVH(View itemView, BaseTimelineAdapter adapter) {
        super(itemView);
        timelineAdapter = adapter;
        alertsState = new AlertsState();
        viewPager = (WrapContentViewPager) itemView.findViewById(R.id.alerts_view_pager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void bind(Object data) {
        List alerts = (List) data;
        // The first bind builds the pager adapter. Later binds swap the list only when an update
        // mode other than -1 is pending, and mode 0 also returns to the first page. The mode is
        // then reset to -1, so each change is applied once.
        if (pagerAdapter == null) {
            pagerAdapter = new AlertsPagerAdapter(alerts);
            pagerAdapter.setAlertActionListener(timelineAdapter.getAlertListener());
            viewPager.setAdapter(pagerAdapter);
        } else if (alertsState.getUpdatedMode() != -1) {
            pagerAdapter.setAlerts(alerts);
            if (alertsState.getUpdatedMode() == 0) {
                viewPager.setCurrentItem(0, false);
            }
            alertsState.setUpdatedMode(-1);
        }
        if (alertsState.getRemovePosition() != -1) {
            selectAlert(alertsState.getRemovePosition());
        }
    }

    private void selectAlert(int index) {
        if (index < 0 || index > pagerAdapter.getCount() - 1) {
            alertsState.setRemovePosition(-1);
            return;
        }
        // Removing the only alert removes the whole alerts row at adapter position 1. The pager
        // adapter is dropped, so the next bind builds a new one.
        if (pagerAdapter.getCount() == 1) {
            pagerAdapter = null;
            timelineAdapter.notifyItemRemoved(1);
        } else {
            if (alertsState.isUseRemoveAnimation()) {
                // Jumps to the page being removed without animation, then smooth-scrolls to its
                // neighbour: page 1 for index 0, otherwise index - 1. The remove position stays
                // set until the scroll goes idle.
                viewPager.setCurrentItem(index, false);
                viewPager.setPageTransformer(false, pageTransformer);
                if (index == 0) {
                    index = 1;
                } else {
                    index = index - 1;
                }
                viewPager.setCurrentItem(index, true);
            } else {
                pagerAdapter.removeAlert(index);
                alertsState.setRemovePosition(-1);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                int deleted = alertsState.getRemovePosition();
                if (deleted != -1) {
                    viewPager.setPageTransformer(false, null);
                    pagerAdapter.removeAlert(deleted);
                    // The pager sat on page 1, which becomes page 0 after the removal, so that
                    // page is selected again explicitly.
                    if (deleted == 0) {
                        viewPager.setCurrentItem(0, false);
                    }
                    alertsState.setRemovePosition(-1);
                    alertsState.setUseRemoveAnimation(false);
                }
                break;
        }
    }

    /**
     * Keeps a copy, because bindAlerts resets the adapter's own state right after this call.
     */
    public void setState(AlertsState state) {
        this.alertsState = state.copy(state.getUpdatedMode(), state.getRemovePosition(),
                state.isUseRemoveAnimation());
    }
}
