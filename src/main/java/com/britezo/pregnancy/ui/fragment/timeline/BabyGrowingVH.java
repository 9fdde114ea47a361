/*
 * Shows a timeline post with a picture. The common UI fills the header and the body, and here the
 * body text comes from getText. The holder adds the image and a title taken from getStringValue.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;
import com.britezo.ovia.ui.view.TextView;
import com.squareup.picasso.Picasso;

public class BabyGrowingVH extends DefaultItemVH {

    @InjectView(R.id.image)
    ImageView mImage;
    @InjectView(R.id.title)
    TextView mTitle;

    public BabyGrowingVH(View itemView, ItemBehaviour behaviour) {
        super(itemView, behaviour);
        ButterKnife.inject(this, itemView);
    }

    @Override
    protected ShareableTimelineUi createShareableUi(Context ctx) {
        return new CommonUi<ItemBehaviour>(ctx, behaviour) {
            @Override
            protected void bindText(Timeline article) {
                // Replaces bindText entirely without calling super, so the body shows getText
                // while the title set in bind shows getStringValue.
                mText.setText(article.getText());
            }
        };
    }

    @Override
    public void bind(Object item) {
        final Timeline post = (Timeline) item;
        super.bind(post);
        // Picasso loads the image asynchronously into mImage.
        Picasso.get().load(post.getImage()).into(mImage);
        mTitle.setText(post.getStringValue());
    }

}
