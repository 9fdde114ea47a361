/*
 * Adds a colored top line to the generic common timeline card. The constructor injects mTopLine
 * after the superclass has set up its own views. bindIcon then paints the line and the icon
 * background with the item's color, picks the icon font and sets the glyph. Card actions go
 * straight to the behaviour with the bound timeline and card content.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.GenericCommonItemVH;
import com.britezo.ovia.ui.view.CompoundTextView;
import com.britezo.pregnancy.R;

import java.util.Set;

public class PregnancyGenericCommonItemVH extends GenericCommonItemVH {

    @InjectView(R.id.top_line)
    View mTopLine;

    public PregnancyGenericCommonItemVH(View itemView, ItemBehaviour behaviour, Set<String> resKeys) {
        super(itemView, behaviour, resKeys);
        ButterKnife.inject(this, itemView);
    }

    @Override
    protected void bindIcon(Timeline item) {
        // One color value drives both the top line and the icon background, so the two always
        // match.
        int color = item.getColor();
        mTopLine.setBackgroundColor(color);
        icon.setBackgroundColor(color);

        // The glyph from getIcon only renders in the font it belongs to, so the typeface follows
        // isBritezoFont.
        if (item.isBritezoFont()) {
            icon.setTypeface(Font.ICONS.getTypeface(context));
        } else {
            icon.setTypeface(Font.AWESOME.getTypeface(context));
        }

        icon.setText(item.getIcon());
    }

    @Override
    protected void onActionSelected(CardAction action, CompoundTextView v) {
        behaviour.handleCardAction(action, timeline, cardContent);
    }
}
