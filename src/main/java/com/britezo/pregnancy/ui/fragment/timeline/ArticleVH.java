/*
 * Shows a timeline article as a list item. The base holder binds the shared header and text, and
 * this holder adds the article image and title. Its shareable UI puts the sponsor name in the date
 * slot when one is set. bind keeps the item so that the read-more click can hand the same Timeline
 * to the behaviour.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.britezo.pregnancy.R;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.ItemBuilder;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;
import com.britezo.ovia.ui.view.TextView;

public class ArticleVH extends DefaultItemVH {

    @InjectView(R.id.image)
    ImageView mImage;
    @InjectView(R.id.title)
    TextView mTitle;
    /**
     * Set on each bind and read by onReadMoreClicked; it stays null until the first bind.
     */
    private Timeline timeline;

    public ArticleVH(View itemView, ItemBehaviour behaviour) {
        super(itemView, behaviour);
        ButterKnife.inject(this, itemView);
    }

    @Override
    protected ShareableTimelineUi createShareableUi(Context ctx) {
        return new CommonUi<ItemBehaviour>(ctx, behaviour) {
            @Override
            protected void bindHeader(Timeline article) {
                super.bindHeader(article);
                // Sponsored articles show the sponsor in place of the date
                if (!TextUtils.isEmpty(article.getSponsorName())) {
                    // TextUtils.isEmpty treats both a null and an empty sponsor name as absent,
                    // and then the date from super.bindHeader stays.
                    mDate.setText(article.getSponsorName());
                }
            }
        };
    }

    @Override
    public void bind(Object item) {
        timeline = (Timeline) item;
        super.bind(timeline);
        ItemBuilder.loadImage(mImage, timeline.getImage());
        mTitle.setText(timeline.getText());
    }

    @OnClick(R.id.read_more)
    public void onReadMoreClicked() {
        behaviour.onItemBound(timeline, mTitle.getContext());
    }

}
