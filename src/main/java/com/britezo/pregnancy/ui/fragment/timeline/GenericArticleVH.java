/*
 * Binds an article-style timeline row: a colored title, a primary image or video, and either a
 * read-more link or a colored strip of left and right buttons. The constructor passes the row to
 * the base holder and injects the views. bind runs the base binding first, then reads the stored
 * timeline item and uses the right button's text to choose the footer. createShareableUi supplies
 * a header and text UI that adds the item's color, icon and sponsor name. The closing overrides
 * hand the base class its video view, thumbnail, mute button and enlarge view.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.activity.OviaVideoView;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.ItemBuilder;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;
import com.britezo.ovia.ui.view.TextView;

import java.util.Set;

public class GenericArticleVH extends DefaultGenericItemVH {
    @InjectView(R.id.image)
    ImageView mImage;

    @InjectView(R.id.title)
    TextView mTitle;

    @InjectView(R.id.read_more)
    TextView mReadMore;

    @InjectView(R.id.btn_container)
    View mBtnContainer;

    @InjectView(R.id.left_btn_container)
    View mLeftBtnContainer;

    @InjectView(R.id.left_btn)
    TextView mLeftBtn;

    @InjectView(R.id.right_btn_container)
    View mRightBtnContainer;

    @InjectView(R.id.right_btn)
    TextView mRightBtn;

    @InjectView(R.id.video_mute)
    TextView mMuteVideoButton;

    @InjectView(R.id.enlarge_media)
    View mButtonEnlarge;

    public GenericArticleVH(View itemView, ItemBehaviour behaviour, Set<String> blacklist) {
        super(itemView, behaviour, blacklist);
        ButterKnife.inject(this, itemView);
    }

    @Override
    protected ShareableTimelineUi
    createShareableUi() {
        // The inherited header binding runs first; then the top line, icon and sponsor name are
        // added, and bindText shows the item's plain text.
        return new CommonUi<ItemBehaviour>(itemView.getContext(), behaviour) {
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

    /**
     * Colors the top line and the icon with item.getColor() and sets the icon glyph from
     * item.getIcon(). A non-empty sponsor name replaces the date text.
     */
    private void bindTimelineIcon(Timeline item, View topLine, TextView icon, TextView date) {
        int timelineColor = item.getColor();
        topLine.setBackgroundColor(timelineColor);

        // Only non-Britezo icons get a typeface here; otherwise the view keeps its current one.
        if(!item.isBritezoFont()) {
            icon.setTypeface(Font.AWESOME.getTypeface(context));
        }

        icon.setText(item.getIcon());
        icon.setBackgroundColor(timelineColor);
        String sponsorName = item.getSponsorName();

        if (!TextUtils.isEmpty(sponsorName)) {
            date.setText(sponsorName);
        }
    }

    @Override
    public void bind(Object data) {
        super.bind(data);

        // timeline is read only after super.bind(data).
        Timeline item = timeline;

        // With a video, item.getImage() is not loaded; mImage is still resized by
        // adjustPrimaryImage and given to the base class as the thumbnail.
        if (!hasVideo()) {
            ItemBuilder.loadImage(mImage, item.getImage());
        }

        int typeColor = item.getColor();
        adjustPrimaryImage(mImage, itemView, item);
        mTitle.setText(item.getTitle());
        mTitle.setTextColor(typeColor);

        // The right button's text picks the footer. With null or empty text, the read-more link
        // shows and the button strip is hidden. With any text, the strip shows and both buttons
        // are bound, so a left button never appears on its own.
        if (TextUtils.isEmpty(item.getRightButton())) {
            mReadMore.setVisibility(View.VISIBLE);
            // Without link text, mReadMore keeps whatever text it already has.
            if (!TextUtils.isEmpty(item.getTextLink())) {
                mReadMore.setText(item.getTextLink());
            }
            mBtnContainer.setVisibility(View.GONE);
        } else {
            mReadMore.setVisibility(View.GONE);
            mBtnContainer.setVisibility(View.VISIBLE);
            // The strip takes typeColor, the same color given to the title above.
            mBtnContainer.setBackgroundColor(typeColor);
            bindLeftButton(mLeftBtn, mLeftBtnContainer, item);
            bindRightButton(mRightBtn, mRightBtnContainer, item);
        }
    }

    /**
     * The cast requires the view found under this id to be an OviaVideoView.
     */
    @Override
    protected OviaVideoView findVideoView(View itemView) {
        return (OviaVideoView) itemView.findViewById(R.id.timeline_video_view);
    }

    @Override
    protected ImageView getThumbnailView() {
        return mImage;
    }

    @Override
    protected TextView getMuteButton() {
        return mMuteVideoButton;
    }

    @Override
    protected View getEnlargeButton() {
        return mButtonEnlarge;
    }
}
