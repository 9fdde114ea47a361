/*
 * Shows a critical alert card with its date, text and two buttons. Each button click passes the
 * bound Timeline to updateTimeline with a fixed code, 1 for the left button and 2 for the right.
 * The call is made only when the behaviour is a PregnancyTimelineItemBehaviour.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.BaseTimelineVH;
import com.britezo.ovia.ui.view.TextView;

public class CriticalAlertVH extends BaseTimelineVH<ItemBehaviour> {

    @InjectView(R.id.date)
    TextView mDate;
    @InjectView(R.id.text)
    TextView mText;
    @InjectView(R.id.leftBtnContainer)
    View mLeftBtnContainer;
    @InjectView(R.id.rightBtnContainer)
    View mRightBtnContainer;

    public CriticalAlertVH(View view, ItemBehaviour behaviour) {
        super(view, behaviour);
        ButterKnife.inject(this, view);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);

        final Timeline timeline = (Timeline) item;
        mDate.setText(timeline.getDateForTimeline(context));
        mText.setText(timeline.getStringValue());


        // Both listeners are set again on every bind and capture this bind's timeline, so a
        // recycled holder acts on the item it now shows.
        mLeftBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (getPregnancyBehaviour() != null) {
                    getPregnancyBehaviour().updateTimeline(timeline, 1);
                }
            }
        });

        mRightBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (getPregnancyBehaviour() != null) {
                    getPregnancyBehaviour().updateTimeline(timeline, 2);
                }
            }
        });

    }

    /**
     * Returns null for any other behaviour type, which makes both button clicks do nothing.
     */
    private PregnancyTimelineItemBehaviour getPregnancyBehaviour() {
        return behaviour instanceof PregnancyTimelineItemBehaviour ? (PregnancyTimelineItemBehaviour) behaviour : null;
    }

}
