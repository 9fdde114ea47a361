/*
 * Decides which timeline items react to taps, what a tap does, and sends delete and update
 * requests for items. canHandle filters items against a static set of types. onItemBound routes a
 * debounced tap by meta type, then type, to an edit screen, image viewer, tracker, video player or
 * in-app web page. deleteTimeline and updateTimeline dispatch requests through the REST service
 * given to the superclass, tagged with caller codes 3 and 4.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.network.update.GenericElementUpdate;
import com.britezo.ovia.data.network.update.SimpleDelete;
import com.britezo.ovia.ui.activity.BaseWebViewActivity;
import com.britezo.ovia.ui.behaviour.BaseItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.pregnancy.ui.activity.AddEntryActivity;
import com.britezo.pregnancy.ui.activity.ImageViewActivity;
import com.dordevan.pregnancy.ui.activity.MainActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Pregnancy implementation of the timeline item behaviour
 */
public class PregnancyTimelineItemBehaviour extends BaseItemBehaviour {

    /**
     * Static, so all instances share it; filled once by the static block and matched in canHandle
     * against the meta type when positive, else the type.
     */
    protected static Set<Integer> supportedTypes = new HashSet<Integer>();
    /**
     * Elapsed-realtime milliseconds of the last accepted tap; it starts at 0, so the first tap
     * passes once the device has been up for a second.
     */
    private long lastClickTime;
    private TimelineAdapter adapter;

    static {
        supportedTypes.add(2101);
        supportedTypes.add(2102);
        supportedTypes.add(2103);
        supportedTypes.add(2104);
        supportedTypes.add(1009);
        supportedTypes.add(2050);
        supportedTypes.add(167);
        supportedTypes.add(138);
    }

    public PregnancyTimelineItemBehaviour(TimelineAdapter adapter) {
        // The adapter's delegate must already exist, since its REST service is read here.
        super(adapter.getDelegate().getRestService(), adapter);
        this.adapter = adapter;
    }

    @Override
    public void onItemBound(final Timeline item, Context context) {

        // debounce.
        if (!isClickAllowed()) {
            return;
        }

        // Tested before isMetaType, so meta type 1009 always takes the edit path.
        if (item.getMetaType() == 1009) {
            // remember the date of the opened entry (the timeline loads at it on resume)
            getAdapter().getDelegate().getConfiguration().setTimelineUpdateDate(item.getDateCalendar());

            // open add entry screen in edit mode
            Intent i;
            // Entry types with an image open the image viewer instead of the editor and return
            // early, so no intent is started.
            if (item.getType() == 501 || item.getType() == 502) {
                if (TextUtils.isEmpty(item.getImage())) {
                    i = AddEntryActivity.createIntent(context, item.getType(), item.getSubtype(), item);
                } else {
                    ImageViewActivity.start(context, Uri.parse(item.getImage()));
                    return;
                }
            } else {
                i = MainActivity.createTrackerIntent(context, item.getType());
                if (i == null) {
                    return;
                }
                i.putExtra("edit_mode", true);
                i.putExtra("current_date", item.getDateCalendar());
            }
            context.startActivity(i);
        } else if (getAdapter().isMetaType(item.getMetaType())) {
            // A video URL wins over a page URL: the item goes to the enlarge listener with its
            // image, video URL and id as a string.
            if (!TextUtils.isEmpty(item.getVideoUrl())) {
                getAdapter().getEnlargeListener().onEnlargeVideo(VideoDescriptor.create(item.getImage(), item.getVideoUrl(),
                        String.valueOf(item.getId())));
            } else {
                openItemUrl(item, context);
            }
        } else {
            // Plain types reach here; 138 and 167 open their URL, 2050 plays its video when one is
            // set and otherwise opens the URL, and other types do nothing.
            switch (item.getType()) {
                case 138:
                case 167:
                    openItemUrl(item, context);
                    break;
                case 2050:
                    if (!TextUtils.isEmpty(item.getVideoUrl())) {
                        getAdapter().getEnlargeListener().onEnlargeVideo(VideoDescriptor.create(item.getImage(), item.getVideoUrl(),
                                String.valueOf(item.getId())));
                        return;
                    }
                    openItemUrl(item, context);
                    break;
            }
        }
    }

    protected boolean isClickAllowed() {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public boolean canHandle(Timeline item) {
        int itemType = item.getType();
        int metaType = item.getMetaType();

        // Example: meta type 0 and type 138 look up 138 and pass; meta type 2100 is not in the set
        // but passes when a video URL exists.
        boolean retValue = supportedTypes.contains(metaType > 0 ? metaType : itemType) ||
                (metaType == 2100 && !TextUtils.isEmpty(item.getVideoUrl())) ;
        //check for clickable
        if (retValue && metaType == 2104) {
            // Meta type 2104 counts as clickable only with a URL or a clickable image.
            retValue = !TextUtils.isEmpty(item.getUrl()) || item.isImageClickable();
        }
        return retValue;
    }

    @Override
    protected void openUrlInApp(Timeline item, Context context) {
        // Only types 2050, 167 and 138 get the vertical web view; the flag is passed on through
        // openWebPage.
        boolean isVerticalWebView = (item.getType() == 2050
                || item.getType() == 167
                || item.getType() == 138);

        String title = TextUtils.isEmpty(item.getTitle()) ? item.getText() : item.getTitle();

        openWebPage(item.getUrl(), title, isVerticalWebView, context);
    }

    @Override
    protected void openWebPage(String url, String title, boolean isVerticalWebView, Context context) {
        BaseWebViewActivity.start(context, url, title, isVerticalWebView);
    }

    public void deleteTimeline(Timeline timeline) {
        SimpleDelete deleteModel = new SimpleDelete(timeline.getType(), timeline.getSubtype(), timeline.getTimestamp());
        dispatchCall(getRestService().deleteData(deleteModel, new ItemCallback(3, timeline)));
    }

    public void updateTimeline(Timeline timeline, int value) {
        // The update sends element "512" with the new value under the item's subtype and
        // timestamp; caller code 4 makes the adapter remove the item once the update succeeds.
        GenericElementUpdate updateRequest = new GenericElementUpdate("512", value,
                timeline.getSubtype(), timeline.getTimestamp());
        dispatchCall(getRestService().updateData(updateRequest, new ItemCallback(4, timeline)));
    }

    protected TimelineAdapter getAdapter() {
        return adapter;
    }
}
