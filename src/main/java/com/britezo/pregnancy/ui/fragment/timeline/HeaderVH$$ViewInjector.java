/*
 * Connects a HeaderVH to its layout. inject stores the avatar, timer container, timer texts, baby
 * images, filter label and community view on the holder. It also gives five views (timer,
 * community and the three action views) one click listener each, and every listener forwards the
 * clicked view to target.onHeaderViewClick. Because all five share that method, the method tells
 * them apart by id. reset later nulls the eight stored fields.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.ui.view.TimelineAvatar;

public class HeaderVH$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final HeaderVH target, Object source) {
        target.timelineAvatar = (TimelineAvatar) finder.findRequiredView(source, R.id.avatar, "field 'timelineAvatar'");
        View view;
        // The timer container is both stored and made clickable; its click flips the timer between
        // its two displays in HeaderVH.
        view = finder.findRequiredView(source, R.id.timer, "field 'mTimerContainer' and method 'onHeaderViewClick'");
        target.mTimerContainer = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View clickedView
                    ) {
                        // target is declared final so that each anonymous listener can capture it.
                        target.onHeaderViewClick(clickedView);
                    }
                });
        target.mTimerTitle = (TextView) finder.findRequiredView(source, R.id.timer_title, "field 'mTimerTitle'");
        target.mTimerSubtitle = (TextView) finder.findRequiredView(source, R.id.timer_subtitle, "field 'mTimerSubtitle'");
        target.mBabySize = (ImageView) finder.findRequiredView(source, R.id.baby_size, "field 'mBabySize'");
        target.mBabyHand = (ImageView) finder.findRequiredView(source, R.id.baby_hand, "field 'mBabyHand'");
        target.mFilterLabel = (TextView) finder.findRequiredView(source, R.id.filter_label, "field 'mFilterLabel'");
        view = finder.findRequiredView(source, R.id.community, "field 'mCommunity' and method 'onHeaderViewClick'");
        target.mCommunity = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View clickedView
                    ) {
                        target.onHeaderViewClick(clickedView);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.primary_action, "method 'onHeaderViewClick'")).setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View clickedView
                    ) {
                        target.onHeaderViewClick(clickedView);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.secondary_action, "method 'onHeaderViewClick'")).setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View clickedView
                    ) {
                        target.onHeaderViewClick(clickedView);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.tertiary_action, "method 'onHeaderViewClick'")).setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View clickedView
                    ) {
                        target.onHeaderViewClick(clickedView);
                    }
                });
    }

    /**
     * Only the fields are nulled; the click listeners set in inject stay on the views and still
     * refer to target.
     */
    public static void reset(HeaderVH target) {
        target.timelineAvatar = null;
        target.mTimerContainer = null;
        target.mTimerTitle = null;
        target.mTimerSubtitle = null;
        target.mBabySize = null;
        target.mBabyHand = null;
        target.mFilterLabel = null;
        target.mCommunity = null;
    }
}
