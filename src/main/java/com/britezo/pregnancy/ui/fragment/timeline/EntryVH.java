/*
 * Shows a note or milestone entry; type 501 counts as a note and every other type as a milestone.
 * The common UI binds the shared header and text, then recolors the top line and icon by entry
 * type and hides an empty body. bind adds the image, plus an entry icon and label looked up from
 * AddEntryData by subtype. applyTypeColor and bind make the same color choice separately, so a
 * change to it must be made in both places.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.ItemBuilder;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;
import com.britezo.ovia.ui.view.TextView;
import com.dordevan.branding.theme.icons.IconSet;
import com.dordevan.pregnancy.model.AddEntryData;

public class EntryVH extends DefaultItemVH {

    @InjectView(R.id.schedule)
    TextView mTypeTitle;
    @InjectView(R.id.entry_icon)
    ImageView mIconImage;
    @InjectView(R.id.image)
    ImageView mImage;

    public EntryVH(View itemView, ItemBehaviour behaviour) {
        super(itemView, behaviour);
        ButterKnife.inject(this, itemView);
    }

    @Override
    protected ShareableTimelineUi createShareableUi(Context ctx) {
        return new CommonUi<ItemBehaviour>(ctx, behaviour) {
            @Override
            protected void bindHeader(Timeline post) {
                super.bindHeader(post);
                // Runs after super.bindHeader, so this type color replaces any color the resolver
                // applied to the top line and icon.
                applyTypeColor(post, mTopLine, mIcon);
            }

            @Override
            protected void bindText(Timeline post) {
                super.bindText(post);
                // View.GONE takes the body out of the layout for a null or empty value; the
                // VISIBLE branch brings it back when a recycled view was hidden for an earlier
                // item.
                int visibility = (TextUtils.isEmpty(post.getStringValue()) ? View.GONE : View.VISIBLE);
                mText.setVisibility(visibility);
            }
        };
    }

    // Notes (type 501) and milestones use different accent colors
    private void applyTypeColor(Timeline post, View line, TextView icon) {
        int type = post.getType();
        int color = context.getResources().getColor((type == 501 ?
                2131623954 : 2131624252));
        line.setBackgroundColor(color);
        icon.setBackgroundColor(color);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        final Timeline timeline = (Timeline) item;

        int type = timeline.getType();

        int color = context.getResources().getColor((type == 501 ?
                2131623954 : 2131624252));

        ItemBuilder.loadImage(mImage, timeline.getImage());

        // Unknown subtypes get the default note or milestone, so each entry has an icon and label.
        int subtype = timeline.getSubtype();
        AddEntryData data = type == 501 ? AddEntryData.getNote(subtype) : AddEntryData.getMilestone(subtype);
        // The entry data gives an icon name, resolved with the resources and turned into a
        // drawable id by the current icon set; the icon is then tinted white over the type color.
        mIconImage.setImageResource(IconSet.INSTANCE.getIcons()
                .getIconResourceByName(data.getIcon().get(context.getResources())));
        mIconImage.setColorFilter(Color.WHITE);
        mIconImage.setBackgroundColor(color);
        mTypeTitle.setText(data.getText(context.getResources()));

    }
}
