package com.britezo.ovia.ui.fragment.timeline;

import android.view.ViewGroup;

import com.britezo.ovia.ui.behaviour.ItemBehaviour;

/** The older timeline's base adapter with no rows of its own, for BaseTimelineAdapterTest. */
public class BareTimelineAdapter extends BaseTimelineAdapter {

    public BareTimelineAdapter(BaseTimelineFragment fragment) {
        super(fragment);
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return null;
    }

    @Override
    protected ViewHolder createModelViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected ItemBehaviour createBehaviour() {
        return null;
    }
}
