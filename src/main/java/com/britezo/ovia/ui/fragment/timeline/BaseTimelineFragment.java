/*
 * Drives a paged timeline screen: it requests timeline pages by date from the REST service, hands
 * them to an adapter wrapped in slide-in and video-managing adapters, and asks for older pages
 * when the list is scrolled to its end. Alongside the timeline it fetches alerts and acts on them,
 * and it manages the profile avatar: an image is picked or captured, uploaded through the S3
 * transfer utility, and its key is then reported to the server before a reload. A shared
 * requestCount tracks outstanding work so the pull-to-refresh spinner hides only when all of it
 * has ended, and a loading flag keeps timeline requests to one at a time. Subclasses supply the
 * adapter and the video intent, and they can hook into refresh, visibility and load events.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.britezo.ovia.R;
import com.britezo.ovia.application.OviaConfiguration;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.model.TimelineAlert;
import com.britezo.ovia.model.TimelineAlertResponseData;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.data.network.update.AvatarUpdate;
import com.britezo.ovia.data.network.update.DismissAlertUpdate;
import com.britezo.ovia.data.network.update.SourceUpdate;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.services.ads.AdsTracker;
import com.britezo.ovia.services.upload.S3Utils;
import com.britezo.ovia.services.utils.ImagesFileHandler;
import com.britezo.ovia.ui.activity.OnAppBarClickListener;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.fragment.ErrorDialog;
import com.britezo.ovia.ui.fragment.timeline.alerts.AlertActionListener;
import com.britezo.ovia.ui.fragment.timeline.video.OnEnlargeVideoClickListener;
import com.britezo.ovia.ui.fragment.timeline.video.ThumbnailsLoader;
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoPlayingStrategy;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.ovia.ui.fragment.timeline.video.VideoManagerAdapter;
import com.britezo.ovia.ui.utils.SlideInBottomAdapter;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.refreshview.RefreshViewAdapter;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.utils.MediaContentPicker;
import com.britezo.ovia.utils.Utils;
import com.britezo.ovia.utils.cache.ImageCache;
import com.britezo.ovia.utils.error.NetworkOviaError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import im.ene.lab.toro.Toro;
import im.ene.lab.toro.VideoPlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Subclasses must implement createAdapter and createVideoIntent. They may override the layout
 * manager, scroll listener, avatar height and the empty hook methods.
 */
public abstract class BaseTimelineFragment extends BaseFragment implements
        OnAppBarClickListener,
        OnMediaActionPickedListener,
        AlertActionListener,
        OnEnlargeVideoClickListener,
        EmptyContentHolderView.OnRequestContentListener {

    private static final String TAG = BaseTimelineFragment.class.getSimpleName();

    protected RecyclerView timelineView;
    protected RefreshViewAdapter refreshAdapter;

    protected View tickerView;

    /**
     * Survives view recreation because the instance is retained; onViewCreated builds it only when
     * it is still null.
     */
    private BaseTimelineAdapter adapter;
    private String filter;
    /**
     * Date the next load starts from, read from the configuration in updateTimelineDate and
     * cleared by a timeline response or failure.
     */
    private Calendar timelineDate;
    /**
     * Set for each request; on success onTimelineLoaded runs only when the requested day was
     * today.
     */
    private boolean isToday;
    /**
     * True after an empty page, which stops loadPreviousPage until a later response or failure
     * resets it.
     */
    private boolean endReached;
    /**
     * Guards requestTimeline so at most one timeline request is in flight; every TimelineCallback
     * outcome clears it.
     */
    private boolean loading;
    /**
     * Count of operations that keep the refresh spinner on, raised by requestTimeline and
     * beginRequest and lowered by endRequest; the spinner hides when it reaches zero or below.
     */
    private int requestCount;
    /**
     * Set by refreshTimeline so the next successful response is treated as a reset that replaces
     * content; cleared by any outcome.
     */
    private boolean forceRefresh;
    private ThumbnailsLoader thumbnailsLoader;
    private MediaContentPicker mediaPicker;
    /**
     * Comes from the full-screen video result and is passed to applyPendingPosition on the next
     * resume.
     */
    private boolean videoCompleted;
    /**
     * Day of the last successful request, used as the anchor for the 31-day paging step.
     */
    private Calendar lastLoadedDate;
    /**
     * Avatar id from the last loadAvatar call, sent with the upload and delete updates.
     */
    private String avatarPath;
    /**
     * Uploads started here; onStop drains the queue and cancels any that have not completed.
     */
    private Queue<TransferObserver> transferObservers = new LinkedList<>();

    /**
     * Picasso target, recreated in onViewCreated and cancelled in onDestroyView.
     */
    private AvatarTarget avatarTarget;

    /**
     * Handles the server reply after a finished S3 upload has been reported. A reply without the
     * success flag counts as a failure with a null error, so showUpdateError shows the generic
     * message.
     */
    private CallbackAdapter<PropertiesStatus> avatarUploadCallback =
            new CallbackAdapter<PropertiesStatus>() {

                @Override
                public void onResponseSucceeded(PropertiesStatus status) {
                    if (status.isSuccess()) {
                        onAvatarUploaded();
                    } else {
                        showUpdateError(null);
                    }
                }

                @Override
                public void onResponseFailed(RestError e) {
                    showUpdateError(e);
                }

            };

    /**
     * Same handling for the avatar delete request; both paths end the request begun in
     * deleteAvatar2.
     */
    private CallbackAdapter<PropertiesStatus> avatarDeleteCallback =
            new CallbackAdapter<PropertiesStatus>() {

                @Override
                public void onResponseSucceeded(PropertiesStatus status) {
                    if (status.isSuccess()) {
                        onAvatarDeleted();
                    } else {
                        showUpdateError(null);
                    }
                }

                @Override
                public void onResponseFailed(RestError e) {
                    showUpdateError(e);
                }

            };

    /**
     * Replaces the adapter's alerts with the fetched list; only success is overridden here.
     */
    private CallbackAdapter<TimelineAlertResponseData> alertsCallback =
            new CallbackAdapter<TimelineAlertResponseData>() {

                @Override
                public void onResponseSucceeded(TimelineAlertResponseData data) {
                    getTimelineAdapter().setAlerts(data.getAlerts());
                }

            };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter, thumbnails loader and picker across
        // configuration changes, and onViewCreated relies on the adapter surviving.
        setRetainInstance(true);

        mediaPicker = new MediaContentPicker(this);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDimensionPixelOffset(getAvatarHeight());

        // Picked pictures are sized to the screen width and the avatar height. For example, a
        // 1080-pixel-wide screen with a 360-pixel avatar height gives a ratio of 3.0.
        float aspectRatio = (float) screenWidth / height;
        mediaPicker.setPictureDimension(MediaContentPicker.createPictureDimension(
                aspectRatio,
                1.0f,
                screenWidth,
                height
        ));
        thumbnailsLoader = new ThumbnailsLoader(getActivity());
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(getActivity(), "thumbs");

        thumbnailsLoader.addImageCache(getActivity().getFragmentManager(), cacheParams);
    }

    /**
     * Returns a dimension resource id, not pixels; onCreate resolves it to pixels.
     */
    protected int getAvatarHeight() {
        return R.dimen.avatar_height;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A retained instance keeps old field values, so these are reset for each new view. A
        // loading flag left true would make requestTimeline ignore every later request.
        loading = false;
        forceRefresh = false;
        requestCount = 0;

        avatarTarget = new AvatarTarget();

        // An existing adapter means the view is being rebuilt, so it starts a silent load before
        // it is attached again.
        if (adapter != null) {
            adapter.beginSilentLoading();
        }

        tickerView = view.findViewById(R.id.ticker);

        final ViewGroup container = (ViewGroup) view.findViewById(R.id.refresh);
        refreshAdapter = new RefreshViewAdapter(container);
        // Pull-to-refresh runs the subclass hook first, then a forced reload from today, then an
        // alerts fetch.
        refreshAdapter.setOnRefreshListener(new RefreshViewAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onBeforeRefresh();
                refreshTimeline();
                loadAlerts();
            }
        });

        timelineView = (RecyclerView) view.findViewById(R.id.timeline);
        // The layout manager must be set before createScrollListener, because the
        // TimelineScrollListener constructor reads it from timelineView.
        timelineView.setLayoutManager(createLayoutManager());
        timelineView.addOnScrollListener(createScrollListener());
        timelineView.setItemAnimator(null);

        if (adapter == null) {
            adapter = createAdapter();
            adapter.setThumbnailsLoader(thumbnailsLoader);
        }

        // The adapter is wrapped twice. getVideoManager casts the RecyclerView's adapter back to
        // VideoManagerAdapter, so that outermost wrapper must remain the one that is set.
        SlideInBottomAdapter slideInAdapter = new SlideInBottomAdapter<>(adapter, timelineView);
        VideoManagerAdapter videoManagerAdapter = new VideoManagerAdapter<>(slideInAdapter);
        timelineView.setAdapter(videoManagerAdapter);
        timelineView.addOnScrollListener(new AdsTracker());

        // Seeds the stored update date with the current time on first use, so updateTimelineDate
        // in onResume has a date to load.
        if (getConfiguration().getTimelineUpdateDate() == null) {
            getConfiguration().setTimelineUpdateDate(Calendar.getInstance());
        }

        Log.d(TAG, "onViewCreated() called with: "
                + "view = [" + view + "], savedInstanceState = [" + savedInstanceState + "]");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Toro.a(getActivity());
        if (!(Toro.a() instanceof TimelineVideoPlayingStrategy)) {
            Toro.a(new TimelineVideoPlayingStrategy(Toro.a()));
        }
    }

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected RecyclerView.OnScrollListener createScrollListener() {
        return new TimelineScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        thumbnailsLoader.setExitTasksEarly(false);
        Toro.a(timelineView);
        // Alerts are fetched on every resume, and then the stored date, if any, is loaded.
        loadAlerts();

        updateTimelineDate();
        adapter.applyPendingPosition(videoCompleted);
    }

    /**
     * A stored date in the future is clamped to now and saved back. Loading happens only when a
     * date is stored and the adapter is not already refreshing. Because any response or failure
     * clears the stored date, later resumes do not reload unless it is set again.
     */
    protected void updateTimelineDate() {
        timelineDate = getConfiguration().getTimelineUpdateDate();
        if (timelineDate != null && timelineDate.after(Calendar.getInstance())) {
            timelineDate = Calendar.getInstance();
            getConfiguration().setTimelineUpdateDate(timelineDate);
        }

        if (timelineDate != null && !adapter.isRefreshing()) {
            loadTimelineAt(timelineDate);
        }
    }

    /**
     * Thumbnail work is paused and its cache flushed before the fragment pauses.
     */
    @Override
    public void onPause() {
        thumbnailsLoader.setPauseWork(true);
        thumbnailsLoader.setExitTasksEarly(true);
        thumbnailsLoader.flushCache();

        Toro.b(timelineView);

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The queue is drained, so each observer is handled once; completed uploads are left
        // alone.
        while (!transferObservers.isEmpty()) {
            TransferObserver observer = transferObservers.remove();
            if (observer.getState() != TransferState.COMPLETED) {
                S3Utils.getTransferUtility(getActivity()).cancel(observer.getId());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 8 is the one onEnlargeVideo starts the video activity with. A completed
            // video resumes from position 0; otherwise it resumes from the descriptor's start
            // position.
            if (requestCode == 8) {
                VideoDescriptor descriptor =
                        data.getParcelableExtra("extra_video_descriptor");
                videoCompleted = data.getBooleanExtra("extra_completed", false);
                getVideoManager().a(
                        descriptor.uniqueId,
                        videoCompleted ? 0 : descriptor.startPosition,
                        descriptor.duration
                );
                Log.i(TAG, "onActivityResult: Restoring Video state: position = "
                        + descriptor.startPosition);
            } else {
                // Any other code goes to the media picker, and the upload starts only if the
                // created image file exists.
                mediaPicker.processResultForListener(new MediaContentPicker.OnImageCreatedListeners() {

                    @Override
                    public void onImageCreated(String imagePath) {
                        if (new File(imagePath).exists()) {
                            uploadAvatar2(imagePath);
                        } else {
                            OviaSnackbar
                                    .makeSnackbar(getView(), R.string.error_pick_image, -1)
                                    .show();
                        }
                    }

                }, requestCode, resultCode, data);
            }
        }

        Log.d(TAG, "onActivityResult() called with: " + "requestCode = ["
                + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    }

    @Override
    public void onDestroyView() {
        Toro.b(getActivity());
        thumbnailsLoader.clearCache();
        super.onDestroyView();

        Picasso.get().cancelRequest(avatarTarget);

        Log.d(TAG, "onDestroyView() called with: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        thumbnailsLoader.closeCache();
        mediaPicker.clearCache();
    }

    @Override
    public void onAppBarClick() {
        scrollToTop();
    }

    /**
     * Hook run before a pull-to-refresh reload.
     */
    protected void onBeforeRefresh() {
        // empty
    }

    /**
     * Called when the empty-content view asks for content; it reloads alerts and forces a timeline
     * refresh.
     */
    @Override
    public void onRequestContent() {
        loadAlerts();
        refreshTimeline();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Codes 1 and 2 are the storage requests that onPermissionGranted maps to camera and
        // gallery; a denial does nothing. Any other code goes to the adapter's behaviour first and
        // reaches super only when that returns false.
        switch (requestCode) {
            case 1:
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted -> proceed with operation
                    onPermissionGranted(requestCode);
                }
                break;

            default:
                BaseTimelineAdapter adapter = getTimelineAdapter();
                if (!adapter.getBehaviour().onRequestPermissionsResult(requestCode, permissions,
                        grantResults)) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    protected void scrollToTop() {
        if (timelineView != null) {
            timelineView.scrollToPosition(0);
        }
    }

    /**
     * The call is registered as pending and its result goes to alertsCallback.
     */
    protected void loadAlerts() {
        addPendingCall(getActivityDelegate()
                .getRestService()
                .getAlerts(alertsCallback));
    }

    /**
     * The filter is sent with every timeline request, so changing it forces a full reload from
     * today.
     */
    protected void setFilter(String filter) {
        this.filter = filter;
        refreshTimeline();
    }

    /**
     * If a request is already in flight, loadTimelineAt skips this load but the flag stays set.
     * The pending response is then the one that replaces the content.
     */
    protected void refreshTimeline() {
        forceRefresh = true;
        loadTimelineAt(Calendar.getInstance());
    }

    /**
     * Loads the timeline for the specified date.
     *
     * @param current date to load
     */
    protected void loadTimelineAt(Calendar current) {
        requestTimeline(current, false);
    }

    /**
     * editingItems is true for paging: the refresh view's spinner is not switched on, but
     * requestCount still rises and must be lowered by the callback. Calls made while loading are
     * dropped entirely.
     */
    protected void requestTimeline(Calendar day, boolean editingItems) {
        if (!loading) {
            isToday = DateUtils.isToday(day);
            loading = true;

            if (!editingItems) {
                refreshAdapter.setRefreshing(true);
            }

            requestCount++;
            adapter.notifyContentChanged(editingItems);

            addPendingCall(getActivityDelegate()
                    .getRestService()
                    .getTimeline(DateUtils.formatCalendar(day),
                                    filter,
                                    new TimelineCallback(day))
            );
        }
    }

    /**
     * Pages step 31 days back from the last loaded day unless the list already reaches past that.
     * For example, with the last loaded day at 100, newPageDate is 69. A last visible item on day
     * 60 is before it, so day 59 is requested; one on day 80 is not, so day 69 is requested.
     */
    private void loadPreviousPage(Calendar currentPageDate) {
        if (!endReached && lastLoadedDate != null) {
            Calendar newPageDate = (Calendar) lastLoadedDate.clone();
            // Next page starts 31 days before the last loaded one
            newPageDate.add(Calendar.DAY_OF_MONTH, -31);
            if (currentPageDate.before(newPageDate)) {
                Calendar nextLoadDate = (Calendar) currentPageDate.clone();
                nextLoadDate.add(Calendar.DAY_OF_MONTH, -1);
                requestTimeline(nextLoadDate, true);
            } else {
                requestTimeline(newPageDate, true);
            }
        }
    }

    /**
     * Cancels a pending fade from hideTicker so the ticker stays fully visible while scrolling.
     */
    protected void showTicker() {
        if (tickerView != null) {
            tickerView.animate().cancel();
            tickerView.setAlpha(1.0f);
        }
    }

    /**
     * Fades the ticker out over 500 ms after a 400 ms delay; a new scroll can cancel the fade
     * through showTicker.
     */
    protected void hideTicker() {
        if (tickerView != null) {
            tickerView.animate()
                    .alpha(0.0f)
                    .setDuration(500)
                    .setStartDelay(400);
        }
    }

    /**
     * Receives the ticker view and the first visible timeline while the list scrolls past its
     * header rows.
     */
    protected void onTimelineVisible(View v, Timeline timeline) {
        // do nothing in base class
    }

    /**
     * Called when a page requested for today brought new timelines.
     *
     * @param newTimelines timelines added by the adapter
     */
    protected void onTimelineLoaded(List<Timeline> newTimelines) {
    }

    /**
     * Also called when the loaded page was not for today, not only when it is empty.
     */
    protected void onTimelineEmpty() {
        // empty method
    }

    /**
     * Receives a copy of the raw response before the adapter merges it.
     */
    protected void onTimelineUpdated(List<Timeline> newTimelines) {
        // empty method
    }

    /**
     * Pairs with finishRequest; each begin must be matched by one end, or the spinner never hides.
     */
    private void beginRequest() {
        refreshAdapter.setRefreshing(true);
        requestCount++;
    }

    private void finishRequest() {
        endRequest(true);
    }

    private void endRequest(boolean hideWhenIdle) {
        requestCount--;
        if (hideWhenIdle) {
            hideLoadingIfIdle();
        }
    }

    /**
     * Clamps the count back to zero, so extra ends cannot leave it negative for later requests.
     */
    private void hideLoadingIfIdle() {
        if (requestCount <= 0) {
            requestCount = 0;
            refreshAdapter.setRefreshing(false);
        }
    }

    /**
     * Shows nothing when the timeline is empty, because the adapter's own error display covers
     * that case. The first error shows a dialog and records it in the configuration; later errors
     * show a snackbar.
     */
    protected void showError(RestError error) {
        if (!adapter.isTimelineEmpty()) {
            if (!getActivityDelegate().getConfiguration().isNetworkErrorDialogShown()) {
                getActivityDelegate().getConfiguration().setNetworkErrorDialog(true);
                ErrorDialog.newInstance(this, new NetworkOviaError(getActivity(), null, null))
                        .show(getActivity().getFragmentManager(), "NetworkError");
            } else {
                OviaSnackbar
                        .makeSnackbar(getView(), error, -1)
                        .show();
            }
        }
    }

    /**
     * A URL different from the stored one is downloaded into avatarTarget, which saves it on
     * success. An empty URL while the configuration still holds one clears the stored URL and the
     * local file. An unchanged URL does nothing.
     */
    protected void loadAvatar(String avatarUrl, String avatarId) {
        this.avatarPath = avatarId;

        boolean newAvatar = isNewAvatar(avatarUrl);
        if (newAvatar) {
            getTimelineAdapter().setRefreshing(true);
            beginRequest();

            avatarTarget.setPendingAvatarUrl(avatarUrl);
            Log.e("ENCODED", avatarUrl);
            Picasso.get()
                    .load(avatarUrl)
                    .into(avatarTarget);

        } else if (TextUtils.isEmpty(avatarUrl) && getConfiguration().getAvatarUrl() != null) {
            getConfiguration().setAvatarUrl(null);
            ImagesFileHandler.deleteAvatar(getActivity());
            adapter.beginLoading();
        }
    }

    /**
     * True only for a non-empty URL that differs from the stored one, or when none is stored.
     */
    private boolean isNewAvatar(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            String currentAvatarUrl = getConfiguration().getAvatarUrl();
            return currentAvatarUrl == null || !currentAvatarUrl.equals(avatarUrl);
        }
        return false;
    }

    /**
     * Picasso's cached copy of the local avatar is invalidated so the reload does not reuse the
     * old bitmap.
     */
    protected void onAvatarUploaded() {
        finishRequest();
        clearCachedAvatar();
        refreshTimeline();
    }

    protected void onAvatarDeleted() {
        finishRequest();
        clearCachedAvatar();
        refreshTimeline();
    }

    private void clearCachedAvatar() {
        Uri imageUri = ImagesFileHandler.getAvatarUri(getActivity());
        if (imageUri != null) {
            Picasso.get().invalidate(imageUri);
        }
    }

    /**
     * A null error means the server answered without success, so a generic message is shown.
     */
    private void showUpdateError(RestError error) {
        finishRequest();
        getTimelineAdapter().setRefreshing(false);
        if (error != null) {
            OviaSnackbar.makeSnackbar(getView(), error, -1).show();
        } else {
            OviaSnackbar.makeSnackbar(getView(), R.string.update_failed, -1)
                    .show();
        }
    }

    /**
     * The upload goes under a folder named by the user code and returns the object key and its
     * observer. The key lets the listener build the full URL on completion, and queuing the
     * observer lets onStop cancel it. The spinner stays on until the listener or the server
     * callback ends the request.
     */
    private void uploadAvatar2(String imagePath) {
        String folder = getActivityDelegate().getConfiguration().getUserCode();
        Pair<String, TransferObserver> idWithObserver =
                new S3Utils.MediaUploader(getActivity(), imagePath)
                        .setFolder(folder)
                        .upload();

        idWithObserver.second.setTransferListener(new AvatarTransferListener(idWithObserver.first));
        transferObservers.add(idWithObserver.second);

        getTimelineAdapter().setRefreshing(true);
        beginRequest();
    }

    /**
     * Sends the stored avatar id; avatarDeleteCallback ends the request begun here.
     */
    private void deleteAvatar2() {
        getTimelineAdapter().setRefreshing(true);
        beginRequest();

        AvatarUpdate data = new AvatarUpdate(avatarPath);
        addPendingCall(getActivityDelegate()
                .getRestService()
                .deleteAvatar(data, avatarDeleteCallback));
    }

    @Override
    public void onTakePhoto() {
        mediaPicker.capturePhoto();
    }

    @Override
    public void onPickFromGallery() {
        mediaPicker.pickFromGallery();
    }

    @Override
    public void onDeleteAvatar() {
        deleteAvatar2();
    }

    @Override
    public void onPickerCancelled() {
        // do nothing
    }

    @TargetApi(value = Build.VERSION_CODES.M)
    @Override
    public void requestStoragePermission(int requestCode) {
        // The request code is passed through so onRequestPermissionsResult can resume the same
        // action.
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode
        );
    }

    public void onPermissionGranted(int requestCode) {
        if (requestCode == 1) {
            onTakePhoto();
        } else if (requestCode == 2) {
            onPickFromGallery();
        }
    }

    @Override
    public void onAlertDismissed(TimelineAlert alert, int pos) {
        // The alert is removed, with the flag set to true, only after the server confirms.
        Updatable update = new DismissAlertUpdate(String.valueOf(alert.getId()), alert.getTimestamp(), pos);
        sendUpdate(update, alert);
    }

    @Override
    public void onAlertAction(final TimelineAlert alert, final String url, int pos) {
        // A URL with host timeline and last segment dismiss-alert sends a dismissal carrying its
        // value parameter. Any other URL first sends a plain dismissal, and the URL then chooses
        // the follow-up once that succeeds.
        final Uri uri = Uri.parse(url);

        final String host = uri.getHost();
        final String lastSegment = uri.getLastPathSegment();
        if ("timeline".equals(host) && "dismiss-alert".equals(lastSegment)) {
            String actionValue = uri.getQueryParameter("value");
            Updatable update = new DismissAlertUpdate(String.valueOf(alert.getId()), alert.getTimestamp(),
                    actionValue, pos);
            sendUpdate(update, alert);
            return;
        }

        Updatable update = new DismissAlertUpdate(String.valueOf(alert.getId()), alert.getTimestamp(), pos);
        addPendingCall(getActivityDelegate()
                .getRestService()
                .updateData(update, new CallbackAdapter<PropertiesStatus>() {

                    @Override
                    public void onResponseSucceeded(PropertiesStatus result) {
                        // Refresh-alerts asks for the alerts after this one instead of removing
                        // it.
                        if ("timeline".equals(host) && "refresh-alerts".equals(lastSegment)) {
                            refreshAlerts(alert);
                            return;
                        }

                        // For an update URL whose base64 redirect points at refresh-alerts, the
                        // base64 data64 parameter is decoded and sent as a source update, and
                        // alerts are refreshed after that. If data64 is empty, nothing more
                        // happens.
                        if ("update".equals(host) && isRefreshAlertsRedirect(uri)) {
                            final String encodedTypeData = uri.getQueryParameter("data64");
                            if (!TextUtils.isEmpty(encodedTypeData)) {
                                // Flag 0 is Base64.DEFAULT, and the bytes become a String in the
                                // platform default charset.
                                String data64 = new String(Base64.decode(encodedTypeData, 0));
                                Updatable update = new SourceUpdate(data64);

                                OviaCall<PropertiesStatus> call =
                                        getActivityDelegate().getRestService().updateData(update,
                                                new CallbackAdapter<PropertiesStatus>() {
                                            @Override
                                            public void onResponseSucceeded(PropertiesStatus status) {
                                                refreshAlerts(alert);
                                            }

                                            @Override
                                            public void onResponseFailed(RestError error) {
                                                OviaSnackbar.makeSnackbar(getActivity(), error,
                                                        -1).show();
                                            }
                                        });
                                addPendingCall(call);
                            }
                        } else {
                            // Every other URL removes the alert with the flag set to false and
                            // then opens the URL.
                            getTimelineAdapter().removeAlert(alert, false);
                            Utils.openUrl(getActivity(), url);
                        }
                    }

                    @Override
                    public void onResponseFailed(RestError error) {
                        OviaSnackbar.makeSnackbar(getActivity(), error, -1).show();
                    }

                })
        );
    }

    /**
     * Sends an update and removes the alert only after the server reports success; a failure shows
     * a snackbar and keeps the alert.
     */
    private void sendUpdate(Updatable update, final TimelineAlert alert) {
        addPendingCall(getActivityDelegate()
                .getRestService()
                .updateData(update, new CallbackAdapter<PropertiesStatus>() {
                    @Override
                    public void onResponseSucceeded(PropertiesStatus result) {
                        getTimelineAdapter().removeAlert(alert, true);
                    }

                    @Override
                    public void onResponseFailed(RestError error) {
                        OviaSnackbar.makeSnackbar(getActivity(), error, -1).show();
                    }

                })
        );
    }

    /**
     * True only when the host is update and the base64-decoded redirect parameter parses to a URI
     * with host timeline and last segment refresh-alerts.
     */
    private boolean isRefreshAlertsRedirect(Uri uri) {
        if ("update".equals(uri.getHost())) {
            final String encodedTypeData = uri.getQueryParameter("redirect");
            if (!TextUtils.isEmpty(encodedTypeData)) {
                String data64 = new String(Base64.decode(encodedTypeData, 0));
                Uri redirectUri = Uri.parse(data64);
                return "timeline".equals(redirectUri.getHost())
                        && "refresh-alerts".equals(redirectUri.getLastPathSegment());
            }
        }
        return false;
    }

    /**
     * Sends the ids of the alerts before the given one; AlertsRefreshCallback then replaces the
     * alerts after it with the result.
     */
    private void refreshAlerts(TimelineAlert precedingAlert) {
        addPendingCall(getActivityDelegate()
                .getRestService()
                .getAlerts(getTimelineAdapter().getPrecedingAlertIds(precedingAlert),
                        new AlertsRefreshCallback(precedingAlert))
        );
    }

    @Override
    public void onEnlargeVideo(VideoDescriptor descriptor) {
        Intent intent = createVideoIntent(descriptor);
        // The result returns to onActivityResult under code 8.
        startActivityForResult(intent, 8);
    }

    protected abstract Intent createVideoIntent(VideoDescriptor descriptor);

    protected boolean hasFilter() {
        return !TextUtils.isEmpty(filter);
    }

    protected abstract BaseTimelineAdapter createAdapter();

    protected BaseTimelineAdapter getTimelineAdapter() {
        return adapter;
    }

    protected VideoPlayerManager getVideoManager() {
        // The cast relies on onViewCreated having set a VideoManagerAdapter; before that
        // timelineView is null.
        return (VideoManagerAdapter) timelineView.getAdapter();
    }

    protected OviaConfiguration getConfiguration() {
        return getActivityDelegate().getConfiguration();
    }

    /**
     * Keeps the requested day so a successful response can record it as lastLoadedDate. Each
     * outcome clears loading and ends one counted request.
     */
    private class TimelineCallback extends CallbackAdapter<List<Timeline>> {

        private Calendar requestDate;

        public TimelineCallback(Calendar requestDate) {
            this.requestDate = requestDate;
        }

        @Override
        public void onResponseSucceeded(List<Timeline> data) {
            timelineView.stopScroll();
            finishRequest();

            loading = false;
            // An empty page marks the end, which stops further paging.
            endReached = data.isEmpty();
            timelineDate = null;

            // Clearing the stored date keeps the next resume from loading the same day again.
            getConfiguration().setTimelineUpdateDate(null);

            lastLoadedDate = (Calendar) requestDate.clone();

            requestDate = null;

            adapter.setRefreshing(false);
            adapter.clearFooter();

            List<Timeline> newTimelines = new ArrayList<>();
            newTimelines.addAll(data);

            onTimelineUpdated(newTimelines);

            // Content is replaced on a forced refresh or when the configuration reports an account
            // reset; both flags are cleared so only this response replaces content.
            boolean isAccountReset = forceRefresh || getConfiguration().isAccountReset();
            forceRefresh = false;
            getConfiguration().setAccountReset(false);

            newTimelines = getTimelineAdapter().updateTimelines(data, isAccountReset);
            // Pages loaded by scrolling back are never today, so they always reach onTimelineEmpty
            // rather than onTimelineLoaded.
            if (newTimelines.isEmpty() || !isToday) {
                onTimelineEmpty();
            } else {
                onTimelineLoaded(newTimelines);
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            timelineView.stopScroll();
            finishRequest();

            loading = false;
            forceRefresh = false;

            // After a failure paging may be tried again, and the stored date is dropped.
            endReached = false;
            timelineDate = null;

            getConfiguration().setTimelineUpdateDate(null);

            requestDate = null;

            adapter.setRefreshing(false);
            adapter.showError(error);
            showError(error);
        }

        /**
         * Unlike a failure, cancellation keeps the stored date, so the next resume loads it again.
         */
        @Override
        public void onRequestCanceled() {
            finishRequest();

            loading = false;
            forceRefresh = false;

            endReached = false;

            requestDate = null;

            adapter.setRefreshing(false);
        }

    }

    /**
     * Must be constructed after the layout manager is set, because the constructor reads it.
     */
    protected class TimelineScrollListener extends RecyclerView.OnScrollListener {

        protected LinearLayoutManager layoutManager;

        public TimelineScrollListener() {
            layoutManager = (LinearLayoutManager) timelineView.getLayoutManager();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling stops on the last item of a non-empty timeline with no footer
            // showing, the previous page is requested from that item's date. The list is then
            // scrolled to the adapter's last position.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                hideTicker();

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                if (lastVisibleItem == itemCount - 1
                        && !adapter.isTimelineEmpty()
                        && !adapter.isFooterShown()) {
                    // load next page only for non-empty timeline
                    Timeline timeline = adapter.getTimeline(lastVisibleItem);
                    if (timeline != null) {
                        loadPreviousPage(timeline.getDateCalendar());
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (tickerView != null) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // The ticker appears only past the header rows, meaning beyond position 0 with no
                // alerts or beyond 1 with alerts. Layout passes with dy of 0 are ignored.
                if (firstVisiblePosition > (adapter.noAlerts() ? 0 : 1)
                        && dy != 0) {
                    showTicker();

                    Timeline currentTimeline =
                            getTimelineAdapter().getTimeline(firstVisiblePosition);
                    if (currentTimeline != null) {
                        int translation = getTranslationOffset(firstVisiblePosition,
                                getTimelineAdapter().getItemCount() - 1);
                        tickerView.setTranslationY(translation);

                        onTimelineVisible(tickerView, currentTimeline);
                    }
                }
            }
        }

        /**
         * Maps a list position to a vertical offset so the ticker tracks scroll progress. For
         * example, position 25 of a maximum of 100 in a 1000-pixel list with a 100-pixel ticker
         * gives 25/100 × 900 = 225.
         */
        private int getTranslationOffset(int pos, int max) {
            if (tickerView == null) {
                return 0;
            }
            return (int) ((float) pos / max * (timelineView.getHeight() - tickerView.getHeight()));
        }

    }

    /**
     * Holds the alert whose followers get replaced by the fetched list.
     */
    private class AlertsRefreshCallback extends CallbackAdapter<TimelineAlertResponseData> {

        private TimelineAlert alert;

        public AlertsRefreshCallback(TimelineAlert alert) {
            this.alert = alert;
        }

        @Override
        public void onResponseSucceeded(TimelineAlertResponseData data) {
            getTimelineAdapter().replaceAlertsAfter(alert, data.getAlerts());
        }

        @Override
        public void onResponseFailed(RestError error) {
            OviaSnackbar.makeSnackbar(getActivity(), error, -1).show();
        }

    }

    /**
     * On COMPLETED, the full URL is built from a fixed bucket prefix plus the object key and
     * reported with avatarPath, and the spinner stays on until avatarUploadCallback answers. A
     * cancel deletes the transfer record and ends the request. An error shows its message and ends
     * the request.
     */
    private class AvatarTransferListener implements TransferListener {

        private String objectKey;

        public AvatarTransferListener(String objectKey) {
            Log.e("TRANSFER_OBSERVER", objectKey);
            this.objectKey = objectKey;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            switch (state) {
                case COMPLETED:
                    String fullKey =
                            "https://s3.amazonaws.com/example-bucket/user_images/" + objectKey;
                    AvatarUpdate data = new AvatarUpdate(fullKey, avatarPath);
                    OviaCall<PropertiesStatus> uploadCall = getActivityDelegate()
                            .getRestService()
                            .uploadAvatar(data, avatarUploadCallback);
                    addPendingCall(uploadCall);
                    break;
                case CANCELED:
                    S3Utils.getTransferUtility(getActivity()).deleteTransferRecord(id);
                    finishRequest();
                    getTimelineAdapter().setRefreshing(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // do nothing
        }

        @Override
        public void onError(int id, Exception ex) {
            String message = NetworkUtils.extractErrorMessage(getActivity(), ex);
            OviaSnackbar.makeSnackbar(getView(), message, -1).show();
            finishRequest();
            getTimelineAdapter().setRefreshing(false);
        }

    }

    /**
     * The pending URL is set before each load so that a success can store it as the current avatar
     * URL. Success is ignored unless the fragment is still added.
     */
    private class AvatarTarget implements Target {

        private String pendingAvatarUrl;

        @Override
        public void onBitmapLoaded(Bitmap avatar, Picasso.LoadedFrom from) {
            if (isAdded() && avatar != null) {
                getConfiguration().setAvatarUrl(pendingAvatarUrl);
                ImagesFileHandler.saveAvatar(getActivity(), avatar);
                getTimelineAdapter().beginLoading();
                finishRequest();

                getTimelineAdapter().setRefreshing(false);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Clearing the stored URL makes the same URL count as new on the next loadAvatar.
            getConfiguration().setAvatarUrl(null);
            OviaSnackbar.makeSnackbar(getView(), R.string.cant_load_profile_photo,
                    -1).show();
            finishRequest();

            getTimelineAdapter().setRefreshing(false);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // do nothing
        }

        /**
         * Must be called before Picasso loads into this target.
         */
        public void setPendingAvatarUrl(String avatarUrl) {
            pendingAvatarUrl = avatarUrl;
        }

    }

}
