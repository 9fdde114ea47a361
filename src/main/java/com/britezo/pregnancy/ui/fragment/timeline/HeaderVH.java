/*
 * Binds the timeline's header row from a TimelineHeader and handles taps on it. bind sets the
 * community glyph, the avatar, the timer, the filter label and the baby images. Before calling
 * updateTimer, bind resets the timer container's tag to true; updateTimer reads that tag to choose
 * one of two displays, and a timer tap flips it and redraws. Header taps are forwarded by view id
 * to the adapter's header action listener. Avatar callbacks go to a MediaActionsPicker built from
 * the adapter's media listener, and the adapter's loading and refreshing flags gate the avatar
 * work.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import analytics.Analytics;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.britezo.ovia.R;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.services.utils.ImagesFileHandler;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.BaseTimelineVH;
import com.britezo.ovia.ui.fragment.timeline.MediaActionsPicker;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.ui.view.TimelineAvatar;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.model.TimelineHeader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Top row of the timeline: avatar, pregnancy or postpartum timer, baby size and hand images,
 * filter label and community button. Clicks go to the listener from adapter.getHeaderActionListener().
 */
public class HeaderVH extends BaseTimelineVH<ItemBehaviour> implements TimelineAvatar.OnAvatarClickListener {


    /**
     * Holds the header from the most recent bind and may be null. The timer and baby-image click
     * handlers read it at the moment of the click.
     */
    private TimelineHeader timelineHeader;
    /**
     * Supplies the listeners, the loading and refreshing flags and the configuration that this
     * holder consults; it is set once in the constructor.
     */
    private TimelineAdapter adapter;

    @InjectView(R.id.avatar)
    TimelineAvatar timelineAvatar;

    @InjectView(R.id.timer)
    View mTimerContainer;

    @InjectView(R.id.timer_title)
    TextView mTimerTitle;

    @InjectView(R.id.timer_subtitle)
    TextView mTimerSubtitle;

    @InjectView(R.id.baby_size)
    ImageView mBabySize;

    @InjectView(R.id.baby_hand)
    ImageView mBabyHand;

    @InjectView(R.id.filter_label)
    TextView mFilterLabel;

    @InjectView(R.id.community)
    TextView mCommunity;
    /**
     * Built with the adapter's media listener; the avatar callbacks use it to view or upload the
     * photo.
     */
    private MediaActionsPicker mediaPicker;

    public HeaderVH(View itemView, TimelineAdapter adapter, ItemBehaviour behaviour) {
        super(itemView, behaviour);
        this.adapter = adapter;
        // Injection has to come before the avatar listener is set, because timelineAvatar stays
        // null until this call.
        ButterKnife.inject(this, itemView);
        mediaPicker = new MediaActionsPicker(context,adapter.getMediaListener());
        timelineAvatar.setAvatarClickListener(this);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);
        timelineHeader = (TimelineHeader) data;
        // The eligibility check chooses glyph, typeface and text size together: Font.AWESOME at
        // size 34 when eligible, Font.ICONS at size 28 otherwise.
        if (getConfiguration().isCommunityEligible()) {
            mCommunity.setText("\uf086");
            mCommunity.setTypeface(Font.AWESOME.getTypeface(context));
            mCommunity.setTextSize(34);
        } else {
            mCommunity.setText("\ue606");
            mCommunity.setTypeface(Font.ICONS.getTypeface(context));
            mCommunity.setTextSize(28);
        }
        // With no header, bind shows only a saved avatar, passing false as the second argument.
        // The timer, filter label and baby images are left as they were.
        if(timelineHeader == null) {
            if(ImagesFileHandler.hasAvatar(context)) {
                timelineAvatar.setAvatarImage(ImagesFileHandler.loadAvatar(context), false);
            }
        } else {
            // The avatar changes only while the adapter reports loading. An empty avatar value
            // collapses it; otherwise the saved image is loaded with adapter.isLoadingFooter() as
            // the second argument. stopLoading() is called inside this branch, after the avatar
            // has been handled.
            if (adapter.isLoading()) {
                if(TextUtils.isEmpty(timelineHeader.getAvatar())) {
                    timelineAvatar.collapseAvatar();
                } else {
                    timelineAvatar.setAvatarImage(ImagesFileHandler.loadAvatar(context), adapter.isLoadingFooter());
                }
                adapter.stopLoading();
            }

            // Each bind with a header puts the timer back on its age or trimester display,
            // whichever display an earlier tap had chosen.
            mTimerContainer.setTag(true);
            updateTimer(timelineHeader);

            String filterText = timelineHeader.getFilterText();
            // A null or empty filter hides the label. Any other filter text is formatted into a
            // string resource and shown.
            if (TextUtils.isEmpty(filterText)) {
                mFilterLabel.setVisibility(View.GONE);
            } else {
                mFilterLabel.setVisibility(View.VISIBLE);
                mFilterLabel.setText(String.format(context.getString(2131231177), filterText));
            }
            // The size image becomes clickable only after Picasso loads it into the view. On error
            // the callback does nothing, so this bind adds no listener.
            Picasso.get().load(timelineHeader.getBabySize().getImageUrl()).into(mBabySize, new Callback() {
                @Override
                public void onSuccess() {
                    mBabySize.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // timelineHeader is read when the tap happens, so the listener reports
                            // the header from the latest bind rather than the one this load
                            // started with.
                            adapter.getHeaderActionListener().onBabySizeClick(timelineHeader.getBabySize());
                        }
                    });
                }
                @Override
                public void onError(Exception e) {

                }
            });
            // The hand image follows the same rule: a listener is added only on a successful load.
            Picasso.get().load(timelineHeader.getBabyHand().getImageUrl()).into(mBabyHand, new Callback() {
                @Override
                public void onSuccess() {
                    mBabyHand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adapter.getHeaderActionListener().onBabyHandClick(timelineHeader.getBabyHand());
                        }
                    });
                }
                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Writes the timer title and subtitle for one of four cases: postpartum or pregnancy, each in
     * either the tag-true or the tag-false display.
     */
    private void updateTimer(TimelineHeader timelineHeader) {
        if (timelineHeader == null) {
            return;
        }

        // The container tag toggles between the age/trimester view (true) and the date view (false)
        boolean shown = (Boolean) mTimerContainer.getTag();
        String title = null;
        String subtitle = null;
        int gravity = Gravity.CENTER;

        // Postpartum: the true display shows the time elapsed since the birth date, and the false
        // display shows the birth date in the pattern MMM d, yyyy. Both stay centered.
        if (timelineHeader.isPostpartum()) {
            Date babyBirthDate = timelineHeader.getBabyBirthDate();

            if (shown) {
                title = context.getString(2131230980);
                subtitle = DateUtils.formatElapsed(context.getResources(), babyBirthDate);
            }
            else {
                title = context.getString(2131230981);
                subtitle = DateUtils.formatDate(babyBirthDate, "MMM d, yyyy");
            }

        }
        else {

            // Only the pregnancy age and trimester display is aligned to the start and centered
            // vertically; every other display keeps CENTER.
            if (shown) {
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            }

            int weeks = timelineHeader.getWeeks();
            int daysLeft = timelineHeader.getDays();

            // The subtitle joins two plural strings with a space, and each count both picks the
            // plural form and fills the format. For weeks = 12 and days = 3, it is the 12-week
            // string, a space, then the 3-day string.
            if (shown) {
                title = getTrimesterTitle(timelineHeader.getTrimester());
                StringBuilder sb = new StringBuilder();
                sb.append(context.getResources().getQuantityString(R.plurals.weeks_cap_num, weeks, weeks));
                sb.append(" ");
                sb.append(context.getResources().getQuantityString(2131296261, daysLeft, daysLeft));
                subtitle = sb.toString();
            } else {
                // The false display shows the due date in the same pattern as the postpartum birth
                // date.
                title = context.getString(2131231102);
                subtitle = DateUtils.formatDate(timelineHeader.getDueDate(), "MMM d, yyyy");
            }
        }

        mTimerTitle.setText(title);
        mTimerTitle.setGravity(gravity);
        mTimerSubtitle.setText(subtitle);
        mTimerSubtitle.setGravity(gravity);
    }

    /**
     * Starts from a default format and replaces it with a specific one for trimester 1, 2 or 3;
     * any other value, such as 0 or 4, keeps the default. The trimester is then the format
     * argument, so trimester 2 gives the second format filled with 2.
     */
    private String getTrimesterTitle(int trimester) {
        String format = context.getString(2131231555);

        switch (trimester) {
            case 1:
                format = context.getString(2131231556);
                break;
            case 2:
                format =  context.getString(2131231557);
                break;
            case 3:
                format =  context.getString(2131231558);
                break;
        }

        return String.format(format, trimester);
    }

    /**
     * The delegate's configuration must be this app's Configuration; any other type throws
     * ClassCastException here.
     */
    private Configuration getConfiguration() {
        return (Configuration) adapter.getDelegate().getConfiguration();
    }

    @OnClick({R.id.primary_action, R.id.secondary_action, R.id.tertiary_action, R.id.community, R.id.timer})
    void onHeaderViewClick(View view) {

        // All five clickable header views share this handler, so the view id decides the action.
        // The three actions and community each call one method on the adapter's listener.
        switch (view.getId()) {
            case R.id.primary_action:
                adapter.getHeaderActionListener().onPrimaryAction();
                break;
            case R.id.secondary_action:
                adapter.getHeaderActionListener().onSecondaryAction();
                break;
            case R.id.tertiary_action:
                adapter.getHeaderActionListener().onTertiaryAction();
                break;
            case R.id.community:
                adapter.getHeaderActionListener().onCommunityClick();
                break;
            case R.id.timer:
                // A null tag counts as true, so the first tap switches to the date display.
                // updateTimer then redraws, and it returns early if no header has been bound yet.
                view.setTag(!(view.getTag() == null ? true : (Boolean) view.getTag()));
                updateTimer(timelineHeader);
                Analytics.logEvent("TrimesterDueDateAreaTapped");
                break;
        }
    }

    @Override
    public void onAvatarClicked() {
        // Both avatar callbacks are ignored while the adapter is refreshing, and both log the same
        // event name.
        if (!adapter.isRefreshing()) {
            mediaPicker.viewPhoto();
            Analytics.logEvent("TimelineMainPhotoTapped");
        }
    }

    @Override
    public void onUploadPhotoClicked() {
        if (!adapter.isRefreshing()) {
            mediaPicker.uploadPhoto();
            Analytics.logEvent("TimelineMainPhotoTapped");
        }
    }
}
