/*
 * Binds the parts that timeline cards share: a header titled and colored by type, a body text and
 * an optional actions menu. A BaseResolver maps the item's type to a title, a color and icon text,
 * and by default it is DefaultResolver's shared instance. injectViews must run before
 * bindTimeline, which binds the header, the text and the actions in that order. Subclasses change
 * one step by overriding bindHeader or bindText. Picking an action opens the edit screen, shares
 * through the behaviour, or deletes through a pregnancy behaviour.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import com.britezo.pregnancy.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.BaseResolver;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.ui.activity.AddEntryActivity;
import com.britezo.pregnancy.ui.utils.DefaultResolver;

import java.util.Arrays;
import java.util.List;

class CommonUi<T extends ItemBehaviour> implements ShareableTimelineUi {
    @InjectView(R.id.top_line)
    View mTopLine;
    @InjectView(R.id.icon)
    TextView mIcon;
    @InjectView(R.id.schedule)
    @Optional
    TextView mTypeTitle;
    @InjectView(R.id.date)
    TextView mDate;
    @InjectView(R.id.text)
    TextView mText;
    @InjectView(R.id.actions)
    @Optional
    TextView mActions;

    private Context context;
    private ItemBehaviour behaviour;
    private BaseResolver resolver;

    CommonUi(Context ctx, ItemBehaviour behaviour) {
        this(ctx, behaviour, DefaultResolver.getInstance());
    }

    CommonUi(Context ctx, ItemBehaviour behaviour, BaseResolver resolver) {
        this.context = ctx;
        this.behaviour = behaviour;
        this.resolver = resolver;
    }

    @Override
    public void injectViews(View view) {
        // Fills the annotated view fields from the given view; the schedule and actions fields
        // stay null when the layout lacks them.
        ButterKnife.inject(this, view);
    }

    @Override
    public void bindTimeline(Timeline timeline) {
        bindHeader(timeline);
        bindText(timeline);
        bindActions(timeline);
    }

    protected void bindHeader(final Timeline post) {
        int type = post.getType();

        // The schedule view may be missing from the layout, so its title, like its color below, is
        // set only when it was found.
        if (mTypeTitle != null) {
            mTypeTitle.setText(resolver.getTitle(context, type));
        }
        int color = resolver.getColor(context, type);
        // 0 means the resolver has no color for this type, and the layout's own colors stay.
        if (color != 0) {
            mTopLine.setBackgroundColor(color);
            mIcon.setBackgroundColor(color);
            if (mTypeTitle != null) {
                mTypeTitle.setTextColor(color);
            }
        }
        mIcon.setTypeface(Font.ICONS.getTypeface(context));
        mIcon.setText(resolver.getSummary(context, type));
        mDate.setText(post.getDateForTimeline(context));
    }

    protected void bindText(final Timeline post) {
        mText.setText(post.getStringValue());
    }

    protected void bindActions(final Timeline timeline) {
        // Without an actions view in the layout the card gets no menu and no listener is attached.
        if (mActions != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Entries offer removal as well; notes (501) and milestones (502) can also be edited
                    int actionsResId = timeline.getMetaType() == 1009
                            ? (timeline.getType() == 501
                            || timeline.getType() == 502
                            ? com.britezo.ovia.R.array.timeline_edit_share_remove_actions
                            : com.britezo.ovia.R.array.timeline_share_remove_actions)
                            : com.britezo.ovia.R.array.timeline_share_action;
                    // Example: metaType 1009 with type 502 picks
                    // timeline_edit_share_remove_actions, and metaType 1009 with any other type
                    // picks timeline_share_remove_actions. Every other metaType gets
                    // timeline_share_action. The array is read again on each click.
                    List<String> actions = Arrays.asList(v.getContext().getResources()
                            .getStringArray(actionsResId));


                    // Each choice is found by matching the localized edit, share and remove
                    // labels; a label missing from the chosen array gives index -1, which no list
                    // position matches.
                    final int editIdx = actions.indexOf(v.getContext()
                            .getString(com.britezo.ovia.R.string.edit));
                    final int shareIdx = actions.indexOf(v.getContext()
                            .getString(com.britezo.ovia.R.string.share));
                    final int removeIdx = actions.indexOf(v.getContext()
                            .getString(com.britezo.ovia.R.string.remove));

                    UiUtils.showListDialog(v.getContext(), actions, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // At most one branch runs per pick; remove also requires a
                            // PregnancyTimelineItemBehaviour, and with any other behaviour picking
                            // it does nothing.
                            if (which == editIdx) {
                                Intent i = AddEntryActivity.createIntent(mActions.getContext(), timeline
                                        .getType(), timeline.getSubtype(), timeline);
                                mActions.getContext().startActivity(i);
                            } else if (which == shareIdx) {
                                // The view two levels above the clicked actions view is the one
                                // passed to share.
                                behaviour.share(timeline, v.getContext(), (View) v.getParent()
                                        .getParent());
                            } else if (which == removeIdx && behaviour instanceof
                                    PregnancyTimelineItemBehaviour) {
                                ((PregnancyTimelineItemBehaviour) behaviour).deleteTimeline(timeline);
                            }
                        }
                    });

                }
            };

            // The listener captures this call's timeline, so each rebind replaces it with one that
            // acts on the newly bound item.
            mActions.setOnClickListener(listener);
        }
    }
}
