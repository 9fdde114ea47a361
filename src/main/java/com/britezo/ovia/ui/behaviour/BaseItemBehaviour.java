/*
 * Default ItemBehaviour for timeline items: it opens URLs, builds share intents, sends hide/show
 * and deep-link updates, and toggles embedded video playback. REST calls are not run here; each is
 * wrapped with an ItemCallback and handed to the connector's dispatchCall, and the callback
 * reports back to the connector with request type 1 for performUpdate or 2 for handleDeepLink.
 * Sharing an image needs write-storage permission; when it is missing, the item is parked in
 * pendingShare, permission is requested with code 598, and onRequestPermissionsResult retries the
 * share once it is granted. canHandle returns false, and openUrlInApp and openWebPage are empty
 * hooks for subclasses.
 */
package com.britezo.ovia.ui.behaviour;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.model.PropertiesStatus;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.GenericElementUpdate;
import com.britezo.ovia.data.network.update.SourceUpdate;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoItemVH;
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoPlayingStrategy;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.Utils;

import im.ene.lab.toro.RecyclerViewItemHelper;
import im.ene.lab.toro.Toro;

public class BaseItemBehaviour implements ItemBehaviour {

    private static final String logTag = BaseItemBehaviour.class.getSimpleName();
    /**
     * Static, so a single helper serves every instance; it is used only by
     * toggleEmbeddedVideoAutoPlayback.
     */
    private static final RecyclerViewItemHelper itemHelper = new RecyclerViewItemHelper();

    protected final BehaviourConnector connector;
    private OviaRestService restService;
    /**
     * Only one share can wait for permission at a time; a second share before the result arrives
     * overwrites the first.
     */
    private SharedItem pendingShare;

    public BaseItemBehaviour(OviaRestService restService, BehaviourConnector connector) {
        this.restService = restService;
        this.connector = connector;
    }

    @Override
    public boolean canHandle(Timeline item) {
        return false;
    }

    @Override
    public void onItemBound(Timeline timeline, Context context) {
        // do nothing
    }

    @Override
    public void openItemUrl(Timeline timeline, Context context) {
        // Items without a URL are ignored silently, as are null items.
        if (timeline == null || TextUtils.isEmpty(timeline.getUrl())) {
            return;
        }
        String url = timeline.getUrl();
        if (Utils.shouldOpenExternally(url)) {
            Utils.openExternally(context, url);
        } else {
            openUrlInApp(timeline, context);
        }
    }

    @Override
    public void openLink(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            if (Utils.shouldOpenExternally(url)) {
                Utils.openExternally(context, url);
            } else {
                // In-app pages opened from a plain link get an empty title and the deep-link flag
                // false.
                openWebPage(url, "", false, context);
            }
        }
    }

    protected void openUrlInApp(Timeline timeline, Context context) {

    }

    protected void openWebPage(String url, String title, boolean isavoDeepLink, Context context) {

    }

    @Override
    public void share(Timeline timeline, Context context, View view) {
        if (timeline == null) {
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        String message = null;

        // Priority: an explicit share message, then a shareable URL with its query string removed,
        // then an image of the view. For example, a URL a/b?c=1 is shared as a/b after the
        // share_message text and a blank line.
        if (!TextUtils.isEmpty(timeline.getShareMessage())) {
            share.setType("text/plain");
            message = timeline.getShareMessage();
        } else if (!TextUtils.isEmpty(timeline.getUrl()) && Utils.isShareableUrl(timeline.getUrl())) {
            share.setType("text/plain");
            String url = timeline.getUrl();
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            message = context.getString(R.string.share_message) + "\n\n" + url;
        } else {
            Uri uri = getShareImageUri(timeline, context, view);
            // A null URI means either that a permission request is now pending, so share resumes
            // from onRequestPermissionsResult, or that saving the image failed; in both cases no
            // chooser is shown.
            if(uri == null) {
                return;
            }
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);

            message = context.getString(R.string.share_message);
        }

        // The same message goes into both EXTRA_TEXT and an sms_body extra.
        share.putExtra(Intent.EXTRA_TEXT, message);
        share.putExtra("sms_body", message);

        context.startActivity(Intent.createChooser(share, context.getString(R.string.select_app_to_share)));
    }

    private Uri getShareImageUri(Timeline timeline, Context context, View view) {
        Uri uri = null;
        // Permission is checked against the view's context, not the context argument.
        boolean hasPermission = ContextCompat.checkSelfPermission(view.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!hasPermission) {
            // pendingShare is stored before the request so the result handler has something to
            // retry.
            pendingShare = new SharedItem(timeline, view);
            connector.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    598);
        } else {
            uri = Utils.saveViewAsImage(view);
            // The failure snackbar can only be shown when the context is a BaseActivity; otherwise
            // a failed save ends without feedback.
            if (uri == null && context instanceof BaseActivity){
                OviaSnackbar.makeSnackbar((BaseActivity) context, R.string.sharing_failed, -1)
                        .show();
            }
        }

        return uri;
    }

    @Override
    public void performUpdate(Timeline timeline, Context context, String hide,
                              String showOld, Bundle bundle) {
        // Every update from this method reports request type 1 to the connector, with the caller's
        // bundle as extras.
        ItemCallback callback = new ItemCallback(1,
                timeline, bundle);
        // With no showOld value the update is sent at once, using the timeline's own getHidePid1()
        // rather than the hide argument.
        if (showOld == null) {
            GenericElementUpdate update = new GenericElementUpdate(timeline.getHidePid1(),
                    timeline.getType(), timeline.getSubtype(),
                    timeline.getTimestamp());
            dispatchCall(restService.updateData(update, callback));
        } else {
            // Otherwise the user picks an action first: item 0 sends the hide value, and any other
            // index sends showOld, so which=1 sends showOld.
            UiUtils.showListDialog(context, R.array.generic_remove_actions,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String pid1 = which == 0 ? hide : showOld;
                            GenericElementUpdate updateOp = new
                                    GenericElementUpdate(
                                    pid1, timeline.getType(), timeline.getSubtype(),
                                    timeline.getTimestamp());
                            OviaCall<PropertiesStatus> call = restService
                                    .updateData(updateOp, callback);
                            dispatchCall(call);
                        }
                    });
        }
    }

    @Override
    public void handleDeepLink(Timeline item, String data) {
        // The data64 query parameter is Base64-decoded with default flags and the resulting text
        // becomes the SourceUpdate body. The full link is stored in the extras under deep_link so
        // both connector callbacks receive it, tagged with request type 2.
        Uri uri = Uri.parse(data);
        String data64 = uri.getQueryParameter("data64");
        byte[] decodedBytes = Base64.decode(data64, 0);
        String decodedString = new String(decodedBytes);
        SourceUpdate update = new SourceUpdate(decodedString);
        Bundle extras = new Bundle();
        extras.putString("deep_link", data);

        OviaCall<PropertiesStatus> call = restService
                .updateData(update, new ItemCallback(2,
                        item, extras));
        dispatchCall(call);
    }

    @Override
    public void playVideo(VideoDescriptor descriptor, int limit) {
        connector.playVideo(descriptor, limit);
    }

    @Override
    public <T extends ItemBehaviour> void toggleEmbeddedVideoAutoPlayback(TimelineVideoItemVH<T> vh) {
        // Nothing happens for holders without an embedded video.
        if (vh.hasEmbeddedVideo()) {
            // The cast requires the object returned by Toro.a() to be a
            // TimelineVideoPlayingStrategy; the player is marked active before toggling.
            TimelineVideoPlayingStrategy strategy = (TimelineVideoPlayingStrategy) Toro.a();
            strategy.setPlayerActive(vh, true);

            // The playing state is captured before the toggle so it can be compared afterwards.
            boolean isPlaying = vh.isPlaying();

            boolean result = itemHelper.c(vh, null, vh.getItemParent());

            // The helper's result is only logged; the decision below uses the before and after
            // playing states.
            Log.v(logTag, "toggleEmbeddedVideoAutoPlayback: [result: " + result + "], " +
                    "[isPlaying: " + vh.isPlaying() + "]");

            // Notify strategy player state
            if (!isPlaying && vh.isPlaying()) {
                // The strategy is notified only when the state actually changed: started on a
                // not-playing to playing change, paused on the reverse.
                strategy.notifyPlayerStarted(vh);
            } else if (isPlaying && !vh.isPlaying()) {
                strategy.notifyPlayerPaused(vh);
            }
        }
    }

    @Override
    public void handleCardAction(CardAction action, Timeline data, View view) {
        Uri actionUri = Uri.parse(action.getDeeplink());
        Context context = view.getContext();

        // String.valueOf turns a null last segment into the text null, so the switch never
        // receives a null string; only share is acted on and any other segment is ignored.
        switch (String.valueOf(actionUri.getLastPathSegment())) {
            case "share":
                share(data, context, view);
                break;
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 598 counts as handled even when the permission was denied; any other code returns
        // false so the caller can route it elsewhere.
        boolean handled = true;
        switch (requestCode) {
            case 598: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted, share item(s)
                    share(pendingShare.timeline, pendingShare.view.getContext(), pendingShare.view);
                    // The pending item is cleared after the retry to drop references to the
                    // timeline and view.
                    pendingShare.clear();
                }
                break;
            }
            default: {
                handled = false;
            }
        }
        return handled;
    }

    protected OviaRestService getRestService() {
        return restService;
    }

    /**
     * Execution is left to the connector; this class only builds the calls.
     */
    protected void dispatchCall(OviaCall call) {
        connector.dispatchCall(call);
    }

    /**
     * Carries the timeline and view across the gap between the permission request and its result.
     */
    private static class SharedItem {
        private Timeline timeline;
        private View view;

        public SharedItem(Timeline timeline, View view) {
            this.timeline = timeline;
            this.view = view;
        }

        public void clear() {
            this.timeline = null;
            this.view = null;
        }
    }

    /**
     * Non-static so it can reach the enclosing behaviour's connector; it turns REST results into
     * connector callbacks carrying the request type, timeline and extras fixed at construction.
     */
    public class ItemCallback extends CallbackAdapter {
        private final int requestType;
        private final Timeline timeline;

        private Bundle extras;

        public ItemCallback(int requestType, Timeline timeline) {
            // Extras default to null.
            this(requestType, timeline, null);
        }

        public ItemCallback(int requestType, Timeline timeline, Bundle extras) {
            this.requestType = requestType;
            this.timeline = timeline;
            this.extras = extras;
        }

        @Override
        public void onResponseSucceeded(Object response) {
            // The response is cast to PropertiesStatus, and notifySucceeded does not read its
            // contents.
            notifySucceeded((PropertiesStatus) response);
        }

        public void notifySucceeded(PropertiesStatus updateStatus) {
            connector.onUpdateSucceeded(requestType, timeline, extras);
        }

        @Override
        public void onResponseFailed(RestError expception) {
            connector.onUpdateFailed(requestType, timeline, expception, extras);
        }
    }
}
