/*
 * Plain timeline holder whose shared card parts are bound by a CommonUi with the default resolver;
 * ArticleVH, BabyGrowingVH and EntryVH extend it and override createShareableUi to adjust the
 * header or the text.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.content.Context;
import android.view.View;

import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.BaseTimelineVH;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;

public class DefaultItemVH extends BaseTimelineVH<ItemBehaviour> {

    public DefaultItemVH(View itemView, ItemBehaviour behaviour) {
        super(itemView, behaviour);
    }

    @Override
    protected ShareableTimelineUi createShareableUi(Context ctx) {
        return new CommonUi<>(ctx, behaviour);
    }
}
