/*
 * Feeds the pregnancy timeline list. It registers the item types it knows, maps each view type to
 * a layout and view holder, and uses a TimelineHeader as the list model drawn by a header holder.
 * Items are ordered with type 508 first and newest first, and the empty-state holder gets a dated
 * message and a button. It creates PregnancyTimelineItemBehaviour for taps and requests, and
 * removes an item when that behaviour's update call succeeds.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.model.TimelineModel;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.BaseTimelineAdapter;
import com.britezo.ovia.ui.fragment.timeline.BaseTimelineVH;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.TimelineHeader;

import im.ene.lab.toro.ToroAdapter;

import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Timeline adapter implementation that powers
 * {@link com.britezo.pregnancy.ui.fragment.timeline.TimelineFragment}
 */
public class TimelineAdapter extends BaseTimelineAdapter {


    /**
     * The same instance is passed to every generic alert, article and element holder, so all of
     * them share its keys.
     */
    private Set<String> stringKeys = new HashSet<>();
    private OnHeaderActionListener headerActionListener;

    @Override
    protected ToroAdapter.ViewHolder createModelViewHolder(ViewGroup parent) {
        // The model row uses the header holder, so the TimelineHeader model is drawn by HeaderVH.
        return createHeaderViewHolder(parent);
    }

    @Override
    public TimelineModel getModel() {
        // Delegates to getHeader, which calls super.getModel, so this override does not recurse;
        // it fails with a class cast error if the model is not a TimelineHeader.
        return getHeader();
    }

    public TimelineAdapter(TimelineFragment fragment) {
        super(fragment);
        // The fragment also serves as the header action listener; bindEmpty and getHeaderActionListener rely on
        // it.
        headerActionListener = fragment;
        registerKnownTypes();
    }

    private void registerKnownTypes() {
        knownTypes.add(510);
        knownTypes.add(501);
        knownTypes.add(502);
        knownTypes.add(508);
        knownTypes.add(101);
        knownTypes.add(505);

        knownTypes.add(138);
        knownTypes.add(2050);
        knownTypes.add(167);
        knownTypes.add(2051);
        knownTypes.add(2052);
        knownTypes.add(2053);
        knownTypes.add(2054);
        knownTypes.add(2056);
        knownTypes.add(2057);
        knownTypes.add(2058);
        knownTypes.add(2060);
        knownTypes.add(2061);
    }

    @Override
    protected ItemBehaviour createBehaviour() {
        // The behaviour's constructor reads this adapter's delegate and its REST service, so the
        // delegate must be set before this is called.
        return new PregnancyTimelineItemBehaviour(this);
    }

    protected BaseTimelineVH createHeaderViewHolder(ViewGroup parent) {
        final View header = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.timeline_header, parent, false);
        // Inflated against parent without attaching, leaving RecyclerView to add the view.
        return new HeaderVH(header, this, getBehaviour());
    }

    @Override
    protected ToroAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ToroAdapter.ViewHolder viewHolder;
        View view;
        // Types sharing a case share a layout and holder; any unlisted view type gets the default
        // layout with DefaultItemVH, a layout that 2100 also inflates but binds through
        // GenericTextVH.
        switch (viewType) {
            case 508:
                view =
                        LayoutInflater.from(getContext()).inflate(R.layout.timeline_critical_alert, parent, false);
                viewHolder = new CriticalAlertVH(view, getBehaviour());
                break;
            case 501:
            case 502:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_entry, parent, false);
                viewHolder = new EntryVH(view, getBehaviour());
                break;
            case 138:
            case 167:
            case 2050:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_article, parent, false);
                viewHolder = new ArticleVH(view, getBehaviour());
                break;
            case 101:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_ovation, parent, false);
                viewHolder = new OvationVH(view, getBehaviour());
                break;
            case 2057:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_baby_growing, parent, false);
                viewHolder = new BabyGrowingVH(view, getBehaviour());
                break;
            case 2100:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_default, parent, false);
                viewHolder = new GenericTextVH(view, getBehaviour());
                break;
            case 2101:
            case 2102:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_generic_alert, parent, false);
                viewHolder = new GenericAlertVH(view, getBehaviour(), stringKeys);
                break;
            case 2103:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_generic_article, parent, false);
                viewHolder = new GenericArticleVH(view, getBehaviour(), stringKeys);
                break;
            case 2104:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_generic_element, parent, false);
                viewHolder = new PregnancyGenericCommonItemVH(view, getBehaviour(), stringKeys);
                break;
            default:
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_default, parent, false);
                viewHolder = new DefaultItemVH(view, getBehaviour());
                break;
        }

        return viewHolder;
    }

    @Override
    protected ToroAdapter.ViewHolder createEmptyViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(getContext()).
                inflate(2130903342, parent, false);
        return new EmptyVH(view);
    }

    @Override
    protected void bindEmpty(RecyclerView.ViewHolder vh, final Timeline item) {
        EmptyVH holder = (EmptyVH) vh;
        String emptyText;
        // A non-null item gives a dated message, its date formatted as abbreviated month,
        // two-digit day and four-digit year and inserted into err_no_timeline_for; null gives the
        // generic empty-timeline text.
        if (item != null) {
            String date = DateUtils.formatDate(item.getDate(), "MMM dd, yyyy");
            emptyText = String.format(getContext().getString(R.string.err_no_timeline_for), date);
        } else {
            emptyText = getContext().getString(R.string.err_empty_timeline);
        }
        holder.mEmptyText.setText(emptyText);
        holder.mEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hands the empty item's date, or the current time when there is no
                // item, to the header listener's onDueDateChanged.
                headerActionListener.onDueDateChanged(item != null ? item.getDateCalendar() : Calendar.getInstance());
            }
        });
    }

    @Override
    protected Comparator<Timeline> createComparator() {
        return new Comparator<Timeline>() {
            @Override
            public int compare(Timeline lhs, Timeline rhs) {
                // Type 508 items sort ahead of all others; when both or neither are 508 the later
                // date comes first, e.g. dates d1 < d2 give compare(d1, d2) > 0, so d2 is placed
                // before d1.
                if (lhs.getType() == 508 && rhs.getType() != 508) {
                    return -1;
                } else if (rhs.getType() == 508 && lhs.getType() != 508) {
                    return 1;
                }
                return rhs.getDate().compareTo(lhs.getDate());
            }
        };
    }

    @Override
    public void onUpdateSucceeded(int caller, Timeline item, Bundle args) {
        super.onUpdateSucceeded(caller, item, args);
        switch (caller) {
            // Code 4 is the caller passed by PregnancyTimelineItemBehaviour.updateTimeline, so a
            // successful update removes that item from the list; delete code 3 has no case here.
            case 4:
                removeTimeline(positionOf(item));
                break;
        }
    }

    public OnHeaderActionListener getHeaderActionListener() {
        return headerActionListener;
    }

    public TimelineHeader getHeader() {
        return (TimelineHeader) super.getModel();
    }
}
