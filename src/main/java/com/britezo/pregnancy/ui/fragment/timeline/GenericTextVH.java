/*
 * Binds a text-only timeline row: a type title in the item's color, plus the header and text that
 * the shareable UI supplies. Unlike the media holders, it extends DefaultItemVH, takes no
 * blacklist, and receives a Context when it builds the UI. bind reads its item by casting the data
 * argument rather than from a stored field.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;
import com.britezo.ovia.ui.view.TextView;

public class GenericTextVH extends DefaultItemVH {
    @InjectView(2131755750)
    TextView mTypeTitle;

    public GenericTextVH(View itemView, ItemBehaviour behaviour) {
        super(itemView, behaviour);
        ButterKnife.inject(this, itemView);
    }

    @Override
    protected ShareableTimelineUi createShareableUi(Context ctx) {
      // The header gets the colored top line, icon and sponsor name on top of the inherited
      // binding, and the text is set as plain item text.
      return new CommonUi<ItemBehaviour>(ctx, behaviour) {
            @Override
            protected void bindHeader(Timeline item) {
                super.bindHeader(item);
                bindTimelineIcon(item, mTopLine, mIcon, mDate);
            }

            @Override
            protected void bindText(Timeline item) {
                mText.setText(item.getText());
            }
        };
    }

    private void bindTimelineIcon(Timeline item, View topLine, TextView icon, TextView date) {
        int timelineColor = item.getColor();
        topLine.setBackgroundColor(timelineColor);
        icon.setBackgroundColor(timelineColor);

        // The typeface is set in both cases, so the icon never keeps an earlier font. Items with
        // isBritezoFont() true get Font.ICONS; all others get Font.AWESOME.
        icon.setTypeface(item.isBritezoFont() ? Font.ICONS.getTypeface(context) : Font.AWESOME.getTypeface(context));
        icon.setText(item.getIcon());

        String sponsorName = item.getSponsorName();

        // A null or empty sponsor name leaves the date view's text unchanged.
        if (!TextUtils.isEmpty(sponsorName)) {
            date.setText(sponsorName);
        }
    }

    @Override
    public void bind(Object data) {
        super.bind(data);

        // data must be a Timeline; any other type throws ClassCastException here, after the base
        // binding has already run.
        Timeline item = (Timeline) data;
        int typeColor = item.getColor();
        mTypeTitle.setTextColor(typeColor);
        mTypeTitle.setText(item.getTitle());
    }
}
