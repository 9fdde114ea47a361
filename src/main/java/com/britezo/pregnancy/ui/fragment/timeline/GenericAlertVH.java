/*
 * Binds an alert-style timeline row: a type title in the item's color, a primary image or video,
 * and a strip of left and right buttons in that same color. The constructor hands the row to the
 * base holder and then injects the views. bind runs the base binding, then fills the views from
 * the timeline field. createShareableUi supplies a header and text UI whose header also takes the
 * item's color, icon and sponsor name. The last four overrides give the base class the video view,
 * thumbnail, mute button and enlarge view it works with.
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

public class GenericAlertVH extends DefaultGenericItemVH {
    @InjectView(R.id.type_title)
    TextView mTypeTitle;

    @InjectView(R.id.image)
    ImageView mImage;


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
    View mEnlargeButton;

    public GenericAlertVH(View itemView, ItemBehaviour behaviour, Set<String> blacklist) {
        super(itemView, behaviour, blacklist);
        ButterKnife.inject(this, itemView);
    }


    @Override
    protected ShareableTimelineUi createShareableUi() {
       // The anonymous UI keeps the inherited header binding and then adds the colored top line,
       // icon and sponsor name. bindText shows item.getText() as plain text.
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
     * A single value, item.getColor(), colors both the top line and the icon background, so they
     * match the type title that bind colors.
     */
    private void bindTimelineIcon(Timeline item, View topLine, TextView icon, TextView date) {
        int timelineColor = item.getColor();
        topLine.setBackgroundColor(timelineColor);

        // Only non-Britezo icons get a typeface here; otherwise the icon keeps whatever typeface
        // the view already has.
        if(!item.isBritezoFont()) {
            icon.setTypeface(Font.AWESOME.getTypeface(context));
        }

        icon.setText(item.getIcon());
        icon.setBackgroundColor(timelineColor);
        String sponsorName = item.getSponsorName();

        // A null or empty sponsor name leaves whatever the date view already shows; any other
        // value replaces that text.
        if (!TextUtils.isEmpty(sponsorName)) {
            date.setText(sponsorName);
        }
    }

    @Override
    public void bind(Object data) {
        super.bind(data);

        // timeline is read only after super.bind(data) has run.
        Timeline item = timeline;
        int typeColor = item.getColor();
        mTypeTitle.setText(item.getTitle());
        mTypeTitle.setTextColor(typeColor);

        // With a video, item.getImage() is not loaded into mImage, but the view is still passed to
        // adjustPrimaryImage and returned to the base class as the thumbnail.
        if (!hasVideo()) {
            ItemBuilder.loadImage(mImage, item.getImage());
        }

        adjustPrimaryImage(mImage, itemView, item);

        // The button strip takes typeColor, the same color as the title, and both buttons are then
        // bound from the same item by the inherited helpers.
        mBtnContainer.setBackgroundColor(typeColor);
        bindLeftButton(mLeftBtn, mLeftBtnContainer, item);
        bindRightButton(mRightBtn, mRightBtnContainer, item);
    }

    /**
     * The video view is looked up directly rather than injected, and the cast requires the view
     * with this id to be an OviaVideoView.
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
        return mEnlargeButton;
    }
}
