/*
 * Feeds the timeline RecyclerView. Position 0 is the model header, position 1 may hold an error,
 * empty or alerts row, the timeline items follow, and a footer may close the list. getItemCount
 * and getItemViewType derive every position from footerShown, errorShown, emptyShown and whether
 * alerts exist, so each show or hide method pairs a flag change with notify calls in a matching
 * order. View types -1 to -5 are built and bound here; other types come from an item's meta type
 * or type and go to the subclass's createItemViewHolder. Alert changes reach AlertsVH through
 * AlertsState, which is copied into the holder at bind and then reset.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.model.TimelineAlert;
import com.britezo.ovia.model.TimelineModel;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.behaviour.BehaviourConnector;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.alerts.AlertActionListener;
import com.britezo.ovia.timeline.uimodel.AlertsState;
import com.britezo.ovia.ui.fragment.timeline.video.OnEnlargeVideoClickListener;
import com.britezo.ovia.ui.fragment.timeline.video.ThumbnailsLoader;
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoItemVH;
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoPlayingStrategy;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.Utils;
import com.britezo.ovia.utils.error.EmptyOviaError;
import com.britezo.ovia.utils.error.GenericOviaError;

import im.ene.lab.toro.Toro;
import im.ene.lab.toro.ToroAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTimelineAdapter extends ToroAdapter
    implements BehaviourConnector {

    /**
     * Type codes that updateTimelines keeps; items with other types are filtered out unless their
     * meta type qualifies. The set is static, so every adapter instance shares it.
     */
    protected static Set<Integer> knownTypes = new HashSet<>();
    /**
     * Meta type codes that keep an item in updateTimelines. In getItemViewType, such a meta type
     * also becomes the row's view type in place of the item's type.
     */
    protected static Set<Integer> metaTypes;

    static {
        knownTypes.add(19); //weight
        knownTypes.add(68); //blood pressure
        knownTypes.add(96); //activity
        knownTypes.add(66); //nutrition
        knownTypes.add(17); //mood
        knownTypes.add(67); //sleep
        knownTypes.add(18); //symptoms

        metaTypes = new HashSet<>();
        metaTypes.add(2100);
        metaTypes.add(2101);
        metaTypes.add(2102);
        metaTypes.add(2103);
        metaTypes.add(2104);
    }

    private BaseTimelineFragment fragment;
    private Context context;

    private String errorMessage;

    private boolean loading;
    private boolean loadingFooter;
    private boolean emptyShown;
    private boolean errorShown;
    private boolean footerShown;

    /**
     * Holds only items that passed the filter in updateTimelines, kept sorted by createComparator.
     */
    private List<Timeline> timelines = new ArrayList<>();
    private List<TimelineAlert> alerts;

    private boolean headerEnabled = true;

    private OnEnlargeVideoClickListener enlargeListener;
    private OnMediaActionPickedListener mediaListener;
    private AlertActionListener alertListener;

    private ItemBehaviour behaviour;
    private boolean refreshing;

    /**
     * Position of the row whose video was enlarged through playVideo. applyPendingPosition rebinds
     * that row once and resets this to -1.
     */
    private int pendingPosition = -1;

    private EmptyOviaError emptyError;
    private TimelineModel model;
    /**
     * Pending alert update or removal for the alerts row. The alert methods set it before
     * notifying row 1, and bindAlerts hands a copy to AlertsVH and then resets it, so each request
     * is applied by one bind.
     */
    private AlertsState alertsState;
    private RecyclerView recyclerView;
    private ThumbnailsLoader thumbnailsLoader;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        a((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimelineViewHolder(parent, viewType);
    }

    /**
     * The fragment serves as the media, enlarge and alert listener and supplies the context, so it
     * must be attached to its activity here or the context is null. createBehaviour runs during
     * construction, before a subclass's own field initializers.
     */
    public BaseTimelineAdapter(BaseTimelineFragment timelineFragment) {
        fragment = timelineFragment;
        context = fragment.getActivity();
        mediaListener = fragment;
        enlargeListener = fragment;
        alertListener = fragment;

        behaviour = createBehaviour();
        emptyError = new EmptyOviaError(context);
        alertsState = new AlertsState();
    }

    /**
     * Video item holders get the current thumbnails loader when they are created, so
     * setThumbnailsLoader must be called before holders are made. Holders made earlier keep
     * whatever loader was set then, possibly null.
     */
    public ViewHolder createTimelineViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;
        switch (viewType) {
            case -2: // footer
                holder = createFooterViewHolder(parent);
                break;
            case -3: // error
                holder = createErrorViewHolder(parent);
                break;
            case -4: // empty
                holder = createEmptyViewHolder(parent);
                break;
            case -5: // alerts
                holder = createAlertsViewHolder(parent);
                break;
            case -1: // model header
                holder = createModelViewHolder(parent);
                break;
            default:
                holder = createItemViewHolder(parent, viewType);
                if (holder instanceof TimelineVideoItemVH) {
                    ((TimelineVideoItemVH) holder).setThumbnailsLoader(thumbnailsLoader);
                }
        }

        return holder;
    }

    /**
     * Called from {@link #createTimelineViewHolder(ViewGroup, int)} if view type is not belongs to any known
     * view type of base model
     *
     * @param parent view group for which view holder will be displayed
     * @param type   view type
     * @return view holder for given type
     */
    protected abstract ViewHolder createItemViewHolder(ViewGroup parent, int type);

    protected abstract ViewHolder createModelViewHolder(ViewGroup parent);

    protected ViewHolder createErrorViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_error, parent, false);
        return new ErrorVH(view);
    }

    protected ViewHolder createEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_empty, parent, false);
        return new EmptyVH(view);
    }

    private ViewHolder createAlertsViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_alerts, parent, false);
        return new AlertsVH(view, this);
    }

    protected ViewHolder createFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_footer, parent, false);
        return new FooterVH(view);
    }

    @SuppressLint("MissingSuperCall")
    public void a(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case -2: // footer
                bindLoadingFooter();
                break;
            case -3: // error
                bindError(holder, errorMessage);
                break;
            case -4: // empty
                bindEmpty(holder, (timelines.isEmpty() ? null : timelines.get(timelines.size() - 1)));
                break;
            case -5: // alerts
                bindAlerts(holder, alerts);
                break;
            case -1: // model header
                bindModel(holder, model);
                break;
            default:
                holder.bind(getTimeline(position));
        }
        holder.X();
    }

    protected  void bindModel(RecyclerView.ViewHolder holder,
      TimelineModel model) {
        ((BaseTimelineVH)holder).bind(model);
    }

    /**
     * Empty hook; the base adapter binds no data to the footer row.
     */
    protected void bindLoadingFooter() {

    }

    /**
     * Wires the empty view to the shared empty error and lets the fragment request content from
     * it.
     */
    protected void bindEmpty(RecyclerView.ViewHolder holder, Timeline timeline) {
        EmptyVH emptyHolder = (EmptyVH) holder;
        emptyHolder.emptyView.setError(emptyError);
        emptyHolder.emptyView.setOnRequestContentListener(fragment);
    }

    protected void bindError(RecyclerView.ViewHolder holder, String error) {
        ErrorVH emptyHolder = (ErrorVH) holder;
        // Builds a new GenericOviaError on every bind and lets the fragment request content again.
        emptyHolder.errorView.setError(new GenericOviaError(context));
        emptyHolder.errorView.setOnRequestContentListener(fragment);
    }

    /**
     * The copy must be taken before the reset, so the holder still sees the pending request. The
     * row is bound with the adapter's alerts field.
     */
    private void bindAlerts(RecyclerView.ViewHolder holder, List<TimelineAlert> alerts) {
        AlertsVH alertsVH = (AlertsVH) holder;
        alertsVH.setState(alertsState);
        alertsState.reset();
        alertsVH.bind(this.alerts);
    }

    /**
     * Example with three timelines, alerts present and no error, empty or footer row: the count is
     * 5. Position 0 is -1, position 1 is -5, and positions 2 to 4 map to timelines 0 to 2. A
     * position with no timeline behind it falls back to the footer type -2.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = -1;
        } else if (errorShown && position == 1) {
            type = -3;
        } else if (emptyShown && position == 1) {
            type = -4;
        } else if (!footerShown && !noAlerts() && position == 1) {
            type = -5;
        } else if (footerShown && position == getItemCount() - 1) {
            type = -2;
        } else {
            Timeline timeline = getTimeline(position);
            if (timeline == null) {
                type = -2;
            } else {
                type = timeline.getMetaType();
                if (!metaTypes.contains(type)) {
                    type = timeline.getType();
                }
            }
        }

        return type;
    }

    @Override
    public int getItemCount() {

        // Counts the header, the timelines, the alerts row only while the footer is hidden, one
        // error or empty row, and the footer. Example: two timelines, alerts present and the
        // footer shown give 2 + 1 + 1 = 4, with the footer at position 3.
        int res = timelines.size() + 1;
        if (!footerShown && !noAlerts()) {
            res++;
        }
        if (errorShown || emptyShown) {
            res++;
        }
        return footerShown ? res + 1 : res;
    }

    protected Object f(int viewType) {
        return null;
    }

    public List<Timeline> updateTimelines(List<Timeline> timelineItems, boolean reload) {
        // determine if timeline contains data we know how to show
        List<Timeline> filtered = new ArrayList<>();
        Set<Object> days = new HashSet<>();
        // An item is kept when its type is known and its meta type is 1009 or not positive, or
        // when its meta type is in metaTypes; && binds tighter than ||. Items that fail are
        // removed from the caller's list and returned in filtered. i steps back after each removal
        // so the next item is not skipped. A null list skips the loop.
        for (int i = 0; timelineItems != null && i < timelineItems.size(); ++i) {
            Timeline timeline = timelineItems.get(i);
            int metaType = timeline.getMetaType();
            int type = timeline.getType();
            boolean isKnown = metaType == 1009
                && knownTypes.contains(type)
                || metaType <= 0 && knownTypes.contains(type)
                || metaTypes.contains(metaType);
            if (isKnown) {
                Object date = timeline.getDateSimple();
                days.add(date);
            } else {
                filtered.add(timeline);
                timelineItems.remove(timeline);
                i--;
            }
        }
        //remove all items that are in page loaded
        if (reload) {
            timelines.clear();
        } else {
            for (int i = 0; i < timelines.size(); i++) {
                Timeline item = timelines.get(i);
                if (days.contains(item.getDateSimple())) {
                    timelines.remove(item);
                    i--; // we removed item, we should stay on the same index
                }
            }
        }

        if (timelineItems != null) {
            registerAutoPlay(timelineItems);
            timelines.addAll(timelineItems);
        }
        // sort
        Collections.sort(timelines, createComparator());
        // The empty row follows the merged list, so a reload with no items shows it.
        if (timelines.isEmpty()) {
            showEmpty();
        } else {
            hideEmpty();
        }
        // Rows were added, dropped and reordered, so the whole list is told it changed.
        notifyDataSetChanged();

        return filtered;
    }

    private void registerAutoPlay(List<Timeline> items) {
        // Marks the video of every auto-play item as active, keyed by the item's unique id.
        TimelineVideoPlayingStrategy strategy = (TimelineVideoPlayingStrategy) Toro.a();
        for (Timeline item : items) {
            if (item.isVideoAutoPlay()) {
                strategy.setVideoActive(item.getUniqueId(), true);
            }
        }

    }

    protected Comparator<Timeline> createComparator() {
        return new Comparator<Timeline>() {
            @Override
            public int compare(Timeline lhs, Timeline rhs) {
                return compareTimelines(lhs, rhs);
            }

            public int compareTimelines(Timeline lhs, Timeline rhs) {
                // Newest date first; items on the same date are ordered by ascending type, for
                // example type 17 before type 19.
                int dateCompare = rhs.getDate().compareTo(lhs.getDate());
                return dateCompare == 0 ? lhs.getType() - rhs.getType() : dateCompare;
            }
        };
    }

    /**
     * Subtracts the header and, when the alerts row is shown, the alerts row. Out-of-range
     * positions give null.
     */
    public Timeline getTimeline(int position) {
        position--;
        if (!footerShown && !noAlerts()) {
            position--;
        }
        return timelines.isEmpty() || position < 0 || position >= timelines.size() ? null : timelines.get(position);
    }

    protected int positionOf(Timeline timeline) {
        return timelines.indexOf(timeline) + 1;
    }

    /**
     * Expects a position from positionOf, undoing its +1 header offset. While the alerts row is
     * shown, the item's row is one further down.
     */
    protected void removeTimeline(int position) {
        timelines.remove(position - 1);
        notifyItemRemoved(!footerShown && !noAlerts() ? position + 1 : position);
    }

    public boolean isTimelineEmpty() {
        return timelines == null || timelines.isEmpty();
    }

    public void setModel(TimelineModel model) {
        this.model = model;
    }

    public TimelineModel getModel() {
        return model;
    }

    public void reload() {
        // Rebinds only the model header at position 0.
        notifyItemChanged(0);
    }

    public boolean noAlerts() {
        return alerts == null || alerts.isEmpty();
    }

    /**
     * exists is read before the list is replaced. Mode 1 makes AlertsVH refresh the pager without
     * leaving the current page. While the footer shows, the alerts row is not in the list, so no
     * row is notified.
     */
    public void setAlerts(List<TimelineAlert> ids) {
        boolean exists = !noAlerts();
        this.alerts = ids;
        alertsState.setUpdatedMode(1);
        if (footerShown) {
            return;
        }
        if (alerts == null || alerts.isEmpty()) {
            if (exists) {
                notifyItemRemoved(1);
            }
        } else {
            if (exists) {
                notifyItemChanged(1);
            } else {
                notifyItemInserted(1);
            }
        }
    }

    public void replaceAlertsAfter(TimelineAlert alert, List<TimelineAlert> prevAlerts) {
        // The alerts before the given one are kept, and prevAlerts replaces it and everything
        // after it. For example, [a, b, c] with alert b and prevAlerts [x, y] becomes [a, x, y].
        // An alert not in the list gives index -1, which leaves just prevAlerts. With no current
        // alerts, prevAlerts becomes the list and mode 0 sends the pager to its first page. An
        // empty prevAlerts removes the alert without animation.
        int index = this.alerts.indexOf(alert);
        boolean hasAlerts = !noAlerts();
        if (prevAlerts == null || prevAlerts.isEmpty()) {
            removeAlert(alert, false);
        } else {
            if (hasAlerts) {

                List res = new ArrayList();
                for (int i = 0; i < index; i++) {
                    res.add(this.alerts.get(i));
                }
                res.addAll(prevAlerts);
                // The list is refilled in place rather than replaced, so the same list object
                // stays in the alerts field.
                this.alerts.clear();
                this.alerts.addAll(res);

                alertsState.setUpdatedMode(1);
                notifyItemChanged(1);
            } else {
                this.alerts = prevAlerts;
                alertsState.setUpdatedMode(0);
                if (!footerShown) {
                    notifyItemInserted(1);
                }
            }
        }
    }

    public void removeAlert(TimelineAlert alert, boolean isAnimateX) {
        // Removing the last alert drops row 1 unless the footer already hides it. Otherwise the
        // position and animation flag go into alertsState, and row 1 is rebound so AlertsVH
        // removes that page. An alert not in the list changes nothing.
        int index = alerts.indexOf(alert);
        if (index >= 0) {
            alerts.remove(index);
            if (alerts.isEmpty()) {
                if (!footerShown) {
                    notifyItemRemoved(1);
                }
            } else {
                alertsState.setRemovePosition(index);
                alertsState.setUseRemoveAnimation(isAnimateX);
                notifyItemChanged(1);
            }
        }
    }

    public List<Integer> getPrecedingAlertIds(TimelineAlert alert) {

        // Ids of the alerts before the given one, in list order; the result is empty when the
        // alert is first or not found.
        int index = alerts.indexOf(alert);
        List<Integer> res = new ArrayList<>();
        for (int i = 0; i < index; i++) {
            res.add(alerts.get(i).getId());
        }
        return res;
    }

    /**
     * Both loading modes set loading. Only this one sets loadingFooter and rebinds the header,
     * while beginSilentLoading leaves the footer flag off.
     */
    public void beginLoading() {
        loading = true;
        loadingFooter = true;
        reload();
    }

    public boolean isLoading() {
        return loading;
    }

    public void stopLoading() {
        loading = false;
    }

    public void beginSilentLoading() {
        loading = true;
        loadingFooter = false;
    }

    public boolean isLoadingFooter() {
        return loadingFooter;
    }

    public boolean isMetaType(int t) {
        return metaTypes.contains(t);
    }

    public OnEnlargeVideoClickListener getEnlargeListener() {
        return enlargeListener;
    }

    public OnMediaActionPickedListener getMediaListener() {
        return mediaListener;
    }

    public AlertActionListener getAlertListener() {
        return alertListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean value) {
        refreshing = value;
    }

    /**
     * Clears any error and empty row, then shows the footer when the load failed or left no
     * timelines.
     */
    public void notifyContentChanged(boolean isError) {
        hideError();
        hideEmpty();
        if (isError || isTimelineEmpty()) {
            showFooter();
        }
    }

    public void clearFooter() {
        hideFooter();
    }

    /**
     * The footer is hidden before the error row is added. The error row appears only when there
     * are no timelines; otherwise the list keeps its items.
     */
    public void showError(RestError error) {
        hideFooter();
        if (isTimelineEmpty()) {
            showErrorMessage(error.getDisplayMessage(context));
        }
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    private void showFooter() {
        if (!footerShown) {
            // Flag first, so getItemCount() already counts the footer and getItemCount() - 1 is its position.
            footerShown = true;
            if (!noAlerts()) {
                // The alerts row leaves the list while the footer shows.
                notifyItemRemoved(1);
            }
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private void hideFooter() {
        if (footerShown) {
            // Position taken before clearing the flag, while getItemCount() still counts the footer.
            notifyItemRemoved(getItemCount() - 1);
            footerShown = false;
            if (!noAlerts()) {
                // The alerts row comes back with the footer gone.
                notifyItemInserted(1);
            }
        }
    }

    private void showErrorMessage(String error) {
        // An empty or earlier error row already holds position 1; the error takes it over.
        boolean rowShown = errorShown || emptyShown;
        errorMessage = error;
        errorShown = true;
        if (rowShown) {
            notifyItemChanged(1);
        } else {
            notifyItemInserted(1);
        }
    }

    private void hideError() {
        if (errorShown) {
            errorMessage = null;
            errorShown = false;
            // The empty row, when shown too, keeps position 1.
            if (emptyShown) {
                notifyItemChanged(1);
            } else {
                notifyItemRemoved(1);
            }
        }
    }

    private void showEmpty() {
        if (!emptyShown) {
            emptyShown = true;
            notifyItemInserted(1);
        }
    }

    private void hideEmpty() {
        if (emptyShown) {
            emptyShown = false;
            notifyItemRemoved(1);
        }
    }

    public Context getContext() {
        return context;
    }

    protected BaseActivity getMainActivity() {
        return (BaseActivity) fragment.getActivity();
    }

    protected abstract ItemBehaviour createBehaviour();

    protected ItemBehaviour getBehaviour() {
        return behaviour;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public BaseActivityDelegate getDelegate() {
        return getMainActivity().getActivityDelegate();
    }

    /**
     * Passing true for clear discards the pending row without rebinding it. Otherwise a recorded
     * row is rebound once and forgotten.
     */
    public void applyPendingPosition(boolean clear) {
        if (clear) {
            pendingPosition = -1;
        } else if (pendingPosition >= 0) {
            notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }
    }

    @Override
    public void playVideo(VideoDescriptor data, int position) {
        // The position is recorded only when a listener took the video, so otherwise
        // applyPendingPosition has nothing to rebind.
        if (enlargeListener != null) {
            enlargeListener.onEnlargeVideo(data);
            pendingPosition = position;
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        // Requests are forwarded to the fragment only when Utils.canRequestPermissions allows it;
        // otherwise they are dropped.
        if (Utils.canRequestPermissions()) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void dispatchCall(OviaCall action) {
        forwardCall(action);
    }

    /**
     * Dynamically update {@link Timeline}
     */
    @Override
    public void onUpdateSucceeded(int action, Timeline item, Bundle data) {
        // Actions 1 and 3 remove the item's row. Action 2 reads the "deep_link" string from data
        // and follows it.
        switch (action) {
            case 1:
            case 3:
                removeTimeline(positionOf(item));
                break;
            case 2:
                assert data != null;
                Uri deepLink = Uri.parse(data.getString("deep_link"));
                handleDeepLink(deepLink, item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateFailed(int action, Timeline item, RestError reason, Bundle data) {
        // The failure is always shown in a snackbar, and for action 2 the deep link is still
        // followed.
        OviaSnackbar.makeSnackbar(fragment.getView(), reason, -1).show();
        switch (action) {
            case 2:
                assert data != null;
                Uri deepLink = Uri.parse(data.getString("deep_link"));
                handleDeepLink(deepLink, item);
                break;
            default:
                break;
        }
    }

    private void handleDeepLink(Uri deepLink, Timeline item) {
        // The redirect query value is Base64-decoded into a string. A value containing
        // dismiss-element removes the item's row, and anything else is opened as a URL. A missing
        // or empty redirect does nothing.
        String redirect = deepLink.getQueryParameter("redirect");
        if (!TextUtils.isEmpty(redirect)) {
            redirect = new String(Base64.decode(redirect, Base64.DEFAULT));
            if (redirect.contains("dismiss-element")) {
                removeTimeline(positionOf(item));
            } else {
                Utils.openUrl(getContext(), redirect);
            }
        }
    }

    protected void forwardCall(OviaCall call) {
        // Calls are not run here; they are queued on the fragment through addPendingCall.
        fragment.addPendingCall(call);
    }

    public void setThumbnailsLoader(ThumbnailsLoader loader) {
        this.thumbnailsLoader = loader;
    }
}
