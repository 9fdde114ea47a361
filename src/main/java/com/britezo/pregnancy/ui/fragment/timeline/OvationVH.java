/*
 * Shows an ovation timeline card whose actions view opens a share dialog. The constructor injects
 * mActions after the superclass is built, so the view exists before bind runs. Each bind replaces
 * the click listener, capturing the item just bound, and any choice in the dialog forwards that
 * item to the shared ItemBehaviour.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.content.DialogInterface;
import com.britezo.pregnancy.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.BaseOvationVH;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.TextView;

public class OvationVH extends BaseOvationVH {


    @InjectView(R.id.actions)
    TextView mActions;

    private final ItemBehaviour behaviour;

    public OvationVH(View itemView, ItemBehaviour behaviour) {
        super(itemView, behaviour);
        this.behaviour = behaviour;
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        final Timeline timeline = (Timeline) item;
        // Setting the listener on every bind matters because holders are recycled; a listener kept
        // from an earlier bind would share the wrong item.
        mActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showListDialog(v.getContext(),
                        com.britezo.ovia.R.array.timeline_share_action,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen index is ignored, so every option shares, passing the
                                // clicked view's grandparent as the view to share.
                                behaviour.share(timeline, v.getContext(), (View) v.getParent().getParent());
                            }
                        });
            }
        });
    }
}
