/*
 * Base holder for timeline rows that can play an embedded video over a thumbnail. It adds a
 * progress overlay and a centered play icon to the video view's RelativeLayout parent, plus mute
 * and enlarge controls. bind reads a Timeline, loads the thumbnail, points the video view at the
 * video URL and resets playback state. The overrides below then fade the thumbnail out once
 * rendering starts and back in from J(), K() and the boolean a(MediaPlayer, int, int), calling the
 * superclass only after each fade ends. Mute state lives in a set of unique ids shared with other
 * holders, and the class also reports visibility for tracking URLs and binds the row's left and
 * right buttons.
 */
package com.britezo.ovia.ui.fragment.timeline.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britezo.ovia.R;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.model.VideoPlayMilestones;
import com.britezo.ovia.services.ads.OnTimelineItemDetachListener;
import com.britezo.ovia.services.ads.TrackableVisibility;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.ItemBuilder;
import com.britezo.ovia.ui.fragment.timeline.ShareableTimelineUi;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.Utils;

import java.util.List;
import java.util.Set;

/**
 * Base ViewHolder for timeline items that have video
 */
public abstract class TimelineVideoItemVH<T extends ItemBehaviour> extends OviaVideoViewHolder
        implements TrackableVisibility {

    private static final String TAG = "TimelineVideoItemVH";
    /**
     * Item from the last bind; the getters below all read it, so they need bind to have run first.
     */
    protected Timeline timeline;
    protected T behaviour;

    /**
     * Receives the tracking id when y() runs; null until registerDetachListener is called.
     */
    private OnTimelineItemDetachListener detachListener;
    private ShareableTimelineUi shareableUi;

    /**
     * Supplied through setThumbnailsLoader; bind and J() use it without a null check, so it must
     * be set before a holder with video is bound.
     */
    private ThumbnailsLoader thumbnailsLoader;
    /**
     * Set shared with other holders and mutated by toggleMute. An id present here plays with sound
     * (volume 1) and an absent id plays muted.
     */
    private Set<String> soundOnIds;
    protected Context context;
    /**
     * Set by a(MediaPlayer) and cleared by prepareVideo and by the boolean a(...); setMuted does
     * nothing while it is null.
     */
    private MediaPlayer mediaPlayer;
    private ProgressShowToggle progressToggle;
    /**
     * Either the icon itself or its FrameLayout wrapper, whichever addPlayButton put into the
     * layout.
     */
    private View playIconContainer;
    /**
     * Set once rendering starts or buffering ends, and cleared on buffering start or rebind; I()
     * and J() branch on it.
     */
    private boolean playbackStarted;

    /**
     * createShareableUi runs before behaviour and soundOnIds are assigned, and before any subclass
     * field initializers. Overrides must not read them.
     */
    public TimelineVideoItemVH(View v, T behaviour, Set<String> soundOnIds) {
        super(v);
        context = v.getContext();
        shareableUi = createShareableUi();
        this.soundOnIds = soundOnIds;
        this.behaviour = behaviour;
        if (shareableUi != null) {
            shareableUi.injectViews(v);
        }
        // The progress overlay is added before the play icon, so the icon, as the later child of
        // the same RelativeLayout, draws on top of it.
        setupProgressView();
        playIconContainer = addPlayButton();
    }

    protected ShareableTimelineUi createShareableUi() {
        return null;
    }

    /**
     * Adds the progress layout to the video view's parent, aligned to the bounds of the video view.
     */
    private void setupProgressView() {
        // The video view's parent must be a RelativeLayout; the four ALIGN rules make the overlay
        // cover exactly the video view's bounds.
        RelativeLayout parent = (RelativeLayout) videoView.getParent();
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.layout_video_progress, parent, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int id = videoView.getId();
        lp.addRule(RelativeLayout.ALIGN_TOP, id);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, id);
        lp.addRule(RelativeLayout.ALIGN_LEFT, id);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, id);
        parent.addView(inflate, lp);
        progressToggle = new ProgressShowToggle(context, inflate, videoView);
        progressToggle.setMessageView(inflate.findViewById(R.id.progress_message));
        progressToggle.setAutoToggle(true);
    }

    /**
     * Builds the play icon as an icon-font glyph and overlays it with the same ALIGN rules as the
     * progress overlay; the returned view is what setPlayIconVisible shows and hides.
     */
    private View addPlayButton() {
        TextView playButton = new TextView(context);
        playButton.setFont(com.britezo.fonts.Font.ICONS);
        playButton.setTextColor(ResourcesCompat.getColor(context.getResources(),
                R.color.playback_button, null));
        playButton.setText(R.string.ic_video_playback);
        playButton.setTextSize(72);

        playButton.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
        playButton.setShadowLayer(2f, 1, 1, ResourcesCompat.getColor(context.getResources(), R.color.grey_dark, null));

        RelativeLayout parent = (RelativeLayout) videoView.getParent();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        int id = videoView.getId();
        lp.addRule(RelativeLayout.ALIGN_TOP, id);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, id);
        lp.addRule(RelativeLayout.ALIGN_LEFT, id);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, id);

        View parentView;
        if (Utils.isTablet() || Utils.isLandscape()) {
            //wrap icon into container for CENTER gravity
            FrameLayout frame = new FrameLayout(context);
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            fParams.gravity = Gravity.CENTER;
            frame.addView(playButton, fParams);
            parent.addView(frame, lp);
            parentView = frame;
        } else {
            parentView = playButton;
            parent.addView(playButton, lp);
        }
        return parentView;
    }

    @Override
    public void bind(Object data) {
        // The cast fails unless data is a Timeline.
        timeline = (Timeline) data;
        // With a video, thumbnail taps toggle embedded playback, the thumbnail loads by unique id
        // and image URL, and the video view is stretched to the thumbnail's top and bottom so it
        // plays over it.
        if (hasVideo()) {
            getThumbnailView().setOnClickListener(videoClickListener);
            getThumbnailView().addOnLayoutChangeListener(layoutChangeListener);

            thumbnailsLoader.load(ThumbnailsLoader.ThumbnailData.create(
                    N(), null, getImageUrl()), getThumbnailView(), false);
            setClickListeners();

            prepareVideo();
            videoView.setPlayMilestones(getPlayMilestones());
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams)videoView.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_TOP, getThumbnailView().getId());
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, getThumbnailView().getId());
            videoView.setVisibility(View.VISIBLE);
            videoView.invalidate();
        } else {
            // Without a video, the icon stays hidden and the video view is cleared and removed
            // from layout.
            setPlayIconVisible(false);
            videoView.setVideoURI(null);
            videoView.setPlayMilestones(null);
            videoView.setVisibility(View.GONE);
        }

        if (shareableUi != null) {
            shareableUi.bindTimeline(this.timeline);
        }
        bindContent();
        // enlargePending was set by an enlarge tap; this bind toggles embedded playback once more
        // and clears the flag, so it happens for one bind only.
        if (enlargePending) {
            behaviour.toggleEmbeddedVideoAutoPlayback(this);
            enlargePending = false;
        }
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Log.i(TAG, "onLayoutChange: thumb height = " + v.getHeight());
        }
    };

    private void setClickListeners() {
        // Subclasses may return null for either button, which then just gets no listener.
        if (getMuteButton() != null) {
            getMuteButton().setOnClickListener(muteClickListener);
        }
        if (getEnlargeButton() != null) {
            getEnlargeButton().setOnClickListener(enlargeClickListener);
        }
    }

    /**
     * Points the video view at the item's video, shows the play icon and resets the watched
     * milestones.
     */
    private void prepareVideo() {
        // Forgets the previous player so setMuted cannot touch it before a(MediaPlayer) supplies
        // the new one.
        mediaPlayer = null;
        videoView.setVideoPath(getVideoUrl());
        setPlayIconVisible(true);
        VideoPlayMilestones milestones = getPlayMilestones();
        if (milestones != null) {
            milestones.resetWatched();
        }
        videoView.setPlayMilestones(milestones);
        // Clearing the flag makes the next I() show the progress overlay instead of fading the
        // thumbnail.
        playbackStarted = false;
    }

    @Override
    public final void b(MediaPlayer mp, int what, int extra) {
        super.b(mp, what, extra);
        // Rendering start and buffering end both fade the thumbnail out and run the superclass I()
        // only after the 250 ms fade. Buffering start clears playbackStarted, so a later I() shows
        // progress again. Other codes change nothing here.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                animateThumbnail(false, new 
                Runnable() {
                    @Override
                    public void run() {
                        TimelineVideoItemVH.super.I();
                    }
                });
                showContent();
                playbackStarted = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                playbackStarted = false;
                break;
        }
    }

    @Override
    public final boolean F() {
        // Adds the requirement of a video URL to whatever the superclass requires.
        return super.F() && hasVideo();
    }

    @Override
    public final void a(MediaPlayer mp) {
        super.a(mp);
        mediaPlayer = mp;
        // An id absent from the shared set plays muted, so a new player starts silent until the
        // user unmutes that item.
        setMuted(!soundOnIds.contains(N()));
    }

    @Override
    public final void I() {
        // Before the first frame, only the progress overlay shows and super.I() is not called
        // here; b(...) calls it once rendering starts. After that, controls reappear and super.I()
        // waits for the thumbnail fade.
        if (!playbackStarted) {
            showProgress();
        } else {
            setControlsVisible(true);
            animateThumbnail(false, new 
            Runnable() {
                @Override
                public void run() {
                    TimelineVideoItemVH.super.I();
                }
            });
        }
        setPlayIconVisible(false);

        Log.i(TAG, "onPlaybackStarted: position = [" + getCurrentPosition() + "]");
    }

    private void animateThumbnail(boolean show, final Runnable runnable) {
        // Fades the thumbnail to alpha 1 or 0 over 250 ms and runs the callback from
        // onAnimationEnd; a null callback is allowed.
        getThumbnailView().animate().alpha(show ? 1 : 0).setDuration(250).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
        ).start();

    }

    private void setPlayIconVisible(boolean visible) {
        // Stays hidden for items without a video even when visible is true.
        playIconContainer.setVisibility(visible && hasVideo() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void J() {
        // If playback never started, the progress overlay is swapped back for content so it does
        // not stay on screen.
        if (!playbackStarted) {
            showContent();
        }

        setControlsVisible(false);
        // Past position zero, the current frame becomes the thumbnail, so the faded-in image
        // matches where the video stopped; at position 0 the original thumbnail stays.
        if (getCurrentPosition() > 0) {
            getThumbnailView().setImageBitmap(videoView.getBitmap());
            thumbnailsLoader.load(ThumbnailsLoader.ThumbnailData.create(
                    N(), videoView.getBitmap(), getImageUrl()), getThumbnailView(), true);
        }
        setPlayIconVisible(true);
        // super.J() runs only after the thumbnail is fully shown again.
        animateThumbnail(true, new Runnable() {
            @Override
            public void run() {
                TimelineVideoItemVH.super.J();
            }
        });

        Log.i(TAG, "onPlaybackPaused: position = [" + getCurrentPosition() + "] + " +
                "getCurrentPosition > 0 -> " + (getCurrentPosition() > 0));

    }

    @Override
    public final void K() {
        // Same restore as J() without the frame capture; super.K() runs after the fade.
        setControlsVisible(false);
        setPlayIconVisible(true);
        animateThumbnail(true, new Runnable() {
            @Override
            public void run() {
                TimelineVideoItemVH.super.K();
            }
        });

        Log.i(TAG, "onPlaybackStopped:");
    }

    @Override
    public final boolean a(MediaPlayer mp, int what, int extra) {
        // Drops the player so mute changes become no-ops, restores the thumbnail and play icon,
        // calls super.K() after the fade and returns the superclass result.
        mediaPlayer = null;
        setControlsVisible(false);
        setPlayIconVisible(true);
        animateThumbnail(true, new Runnable() {
            @Override
            public void run() {
                TimelineVideoItemVH.super.K();
            }
        });

        Log.i(TAG, "onPlaybackError: ");

        return super.a(mp, what, extra);
    }

    @Override
    public final boolean L() {
        return false;
    }

    @Override
    protected final boolean M() {
        return false;
    }

    @Override
    public final boolean E() {
        // Compares l_() against 0.25; for video items isVisibleEnough uses the same l_() value
        // with a 0.5 threshold.
        return l_() >= 0.25;
    }

    @Override
    public String N() {
        // The unique id is the key in soundOnIds and the id given to thumbnail loading and the
        // enlarge descriptor.
        return timeline.getUniqueId();
    }

    protected VideoPlayMilestones getPlayMilestones() {
        return timeline.getVideoPlayMilestones();
    }

    public String getImageUrl() {
        return timeline.getImage();
    }

    protected String getItemIdText() {
        return String.valueOf(timeline.getId());
    }

    public ViewParent getItemParent() {
        return itemView.getParent();
    }

    public final boolean hasVideo() {
        // A null or empty video URL counts as no video; bind, F(), the play icon, mute and enlarge
        // all depend on this check.
        return !TextUtils.isEmpty(getVideoUrl());
    }

    protected String getVideoUrl() {
        return timeline.getVideoUrl();
    }

    protected abstract ImageView getThumbnailView();

    protected abstract TextView getMuteButton();

    protected abstract View getEnlargeButton();

    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored while the progress overlay shows, so a loading video cannot be
            // toggled mid-buffer.
            if (!isProgressShowing()) {
                Log.i(TAG, "onVideoClick: view " + v.getId());
                behaviour.toggleEmbeddedVideoAutoPlayback(
                        TimelineVideoItemVH.this);
            }
        }
    };

    private boolean isProgressShowing() {
        return progressToggle.getState() == ProgressShowToggle.State.PROGRESS;
    }

    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasVideo()) {
                toggleMute();
            }
        }
    };

    /**
     * Set by an enlarge tap and consumed by the next bind.
     */
    private boolean enlargePending = false;
    private View.OnClickListener enlargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onEnlargeClick:  view " + v.getId());
            if (!hasVideo()) return;
            // Toggles embedded playback first, then passes playVideo a descriptor carrying the
            // current position and duration, along with the adapter position.
            behaviour.toggleEmbeddedVideoAutoPlayback(TimelineVideoItemVH.this);
            VideoDescriptor descriptor = VideoDescriptor.create(getImageUrl(), getVideoUrl(), N(), getPlayMilestones())
                    .setItemId(getItemIdText())
                    .setDuration(getDuration())
                    .setStartPosition(getCurrentPosition());
            behaviour.playVideo(descriptor, getAdapterPosition());
            enlargePending = true;
        }
    };

    public final void setThumbnailsLoader(ThumbnailsLoader thumbnailsLoader) {
        this.thumbnailsLoader = thumbnailsLoader;
    }

    /**
     * {@link TrackableVisibility}
     */

    @Override
    public int getTrackingId() {
        // Based on the Timeline's hashCode, so the id sent to the detach listener matches the one
        // used while tracking.
        return timeline.hashCode();
    }

    @Override
    public boolean isVisibleEnough() {
        // Items without tracking URLs never count as visible enough; others need at least half
        // their area visible.
        return !getTrackingUrls().isEmpty() && getVisibleFraction() >= 0.5;
    }

    private float getVisibleFraction() {
        // Video items use l_(). Others divide the on-screen area by the full item size: a 1080x600
        // item with a 1080x300 visible rect gives 324000 / 648000 = 0.5. A zero-size item counts
        // as fully visible, and a null Z() or no overlap leaves 0.
        float fraction = 0f;
        if (hasVideo()) {
            fraction = l_();
        } else {
            Rect contentRect = getVisibleRect();
            Rect parentRect = Z();
            if (parentRect != null && (parentRect.contains(contentRect) ||
                    parentRect.intersect(contentRect))) {
                int i = contentRect.height();
                float visibleArea = i * contentRect.width();
                float totalArea = itemView.getWidth() * itemView.getHeight();
                fraction = totalArea <= 0 ? 1 : visibleArea / totalArea;
            }
        }

        return fraction;
    }

    private Rect getVisibleRect() {
        Rect rect = new Rect();
        Point point = new Point();
        itemView.getGlobalVisibleRect(rect, point);
        Log.i(TAG, "Content Rect: " + getTrackingId() + " | " + point + " | " + rect);
        return rect;
    }

    @Override
    public List<String> getTrackingUrls() {
        return timeline.getVisibilityTracking();
    }

    @Override
    public void registerDetachListener(OnTimelineItemDetachListener detachListener) {
        this.detachListener = detachListener;
    }

    @Override
    public void T() {
        super.T();

    }

    @Override
    public void y() {
        // After the superclass runs, a registered detach listener gets this item's tracking id.
        super.y();
        if (detachListener != null) {
            detachListener.onItemDetached(getTrackingId());
        }
    }

    private void toggleMute() {
        // Flips this id in the shared set, so the choice carries over to any holder later bound to
        // the same item.
        if (soundOnIds.contains(N())) {
            soundOnIds.remove(N());
            setMuted(true);
        } else {
            soundOnIds.add(N());
            setMuted(false);
        }
    }

    private void setMuted(boolean muted) {
        // Without a player nothing changes, not even the mute icon; a(MediaPlayer) reapplies the
        // set's state once a player exists.
        if (mediaPlayer != null) {
            float volume = muted ? 0 : 1;
            mediaPlayer.setVolume(volume, volume);
            getMuteButton().setText(muted ? R.string.ic_mute_video : R.string.ic_unmute_video);
        }
    }

    /**
     * Requires both getEnlargeButton and getMuteButton to return views.
     */
    private void setControlsVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        getEnlargeButton().setVisibility(vis);
        getMuteButton().setVisibility(vis);
    }

    /**
     * The overlay and the controls never show together: progress hides the controls and content
     * shows them.
     */
    private void showProgress() {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        setControlsVisible(false);
    }

    private void showContent() {
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
        setControlsVisible(true);
    }

    /**
     * Binds the item's click handling via {@link ItemBuilder}
     */
    protected void bindContent() {
        ItemBuilder.bindClickListener(timeline, itemView, behaviour);
    }

    private void adjustImageHeight(ImageView imageView, View row, String imageUrl, int imageWidth, int imageHeight) {

        // Scales the height to the parent's measured width, keeping the aspect ratio: parent 1080,
        // image 800x600 gives 1080 / 800 * 600 = 810. An empty URL or a zero dimension leaves the
        // height unchanged, and an unmeasured parent has width 0, which sets height 0.
        if (!TextUtils.isEmpty(imageUrl) && imageWidth != 0 && imageHeight != 0) {
            float screenWidth = ((ViewGroup) imageView.getParent()).getMeasuredWidth();
            float newHeight = screenWidth / imageWidth * imageHeight;

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = Math.round(newHeight);
        }
    }

    /**
     * A null timeline leaves the image unchanged.
     */
    protected void adjustPrimaryImage(ImageView imageView, View row, Timeline timeline) {
        if (timeline != null) {
            adjustImageHeight(imageView, row, timeline.getImage(), timeline.getImageWidth(),
                    timeline.getImageHeight());
        }
    }

    protected void adjustSecondaryImage(ImageView imageView, View row, Timeline timeline) {
        if (timeline != null) {
            adjustImageHeight(imageView, row, timeline.getImage2(), timeline.getImage2Width(),
                    timeline.getImage2Height());
        }
    }

    public void bindLeftButton(final TextView textView, View r, final Timeline timeline) {

        // An empty left-button label falls back to the remove string.
        textView.setText(TextUtils.isEmpty(timeline.getLeftButton()) ?
                context.getString(R.string.remove) : timeline.getLeftButton());
        textView.setBackgroundResource(R.color.white_transparent);

        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button URL takes precedence. Otherwise the item's meta type picks the
                // performUpdate arguments: the first three types listed use fixed id pairs and the
                // fourth uses the timeline's own hide ids. Any other type does nothing.
                if (!TextUtils.isEmpty(timeline.getLeftButtonUrl())) {
                    handleButtonUrl(timeline.getLeftButtonUrl(), timeline, textView);
                } else {
                    int metaType = timeline.getMetaType();
                    switch (metaType) {
                        case 2101:
                            behaviour.performUpdate(timeline, v.getContext(),
                                    "518", "519",
                                    null);
                            break;
                        case 2102:
                        case 2103:
                            behaviour.performUpdate(timeline, v.getContext(),
                                    "524",
                                    "525", null);
                            break;
                        case 2104:
                            behaviour.performUpdate(timeline, v.getContext(),
                                    timeline.getHidePid1(), timeline.getHidePid2(), null);
                    }
                }

            }
        });

    }

    public final void bindRightButton(final TextView button, View r, final Timeline timeline) {
        button.setText(timeline.getRightButton());
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in order: button URL, video URL, item URL, then onItemBound. The video
                // branch keys the descriptor by the Timeline's hashCode rather than its unique id
                // and passes -1 as the position.
                if (!TextUtils.isEmpty(timeline.getRightButtonUrl())) {
                    handleButtonUrl(timeline.getRightButtonUrl(), timeline, button);
                } else if (!TextUtils.isEmpty(timeline.getVideoUrl())) {
                    VideoDescriptor descriptor = VideoDescriptor.create(timeline.getImage(),
                            timeline.getVideoUrl(), String.valueOf(timeline.hashCode()));

                    descriptor.setItemId(String.valueOf(timeline.getId()));
                    behaviour.playVideo(descriptor, -1);
                } else if (!TextUtils.isEmpty(timeline.getUrl())) {
                    behaviour.openItemUrl(timeline, v.getContext());
                } else {
                    behaviour.onItemBound(timeline, v.getContext());
                }
            }
        });
    }

    private void handleButtonUrl(String url, Timeline timeline, TextView button) {
        final Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        // A URL without a host falls through to the default and opens as a link.
        switch (host == null ? "" : host) {
            case "share-element":
                behaviour.share(timeline, button.getContext(), getButtonContainer(button));
                break;
            case "update":
                behaviour.handleDeepLink(timeline, url);
                break;
            default:
                behaviour.openLink(url, button.getContext());
                break;
        }
    }

    protected View getButtonContainer(TextView button) {
        // Depends on the button sitting exactly three levels below the container passed to share.
        return (View) button.getParent().getParent().getParent();
    }
}
