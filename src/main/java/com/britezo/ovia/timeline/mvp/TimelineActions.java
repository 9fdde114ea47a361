/*
 * Default implementations of common timeline UI actions. Each one gets the host FragmentActivity
 * from getHostActivity() in TimelineNavigator and hands the work to a dialog, an activity launcher
 * or a share helper. A non-abstract implementer must still supply getHostActivity and the abstract
 * share, menu, refresh and remove methods. The hooks onItemClicked, reloadLeaderboardAds,
 * onDateSelected, onItemViewed and onItemUpdated do nothing unless overridden. Dialog results
 * reach callers only through the ConfirmListener and ItemPickListener callback interfaces.
 */
package com.britezo.ovia.timeline.mvp;

import android.net.Uri;

import app.menu.UiUtils;

import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.util.ShareHelper;
import com.britezo.ovia.ui.activity.OviaImageViewActivity;
import com.britezo.ovia.ui.activity.OviaVideoActivity;
import com.britezo.ovia.ui.dialogs.DialogCallbacksAdapter;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Convenience interface describing common timeline actions.
 */
public interface TimelineActions extends TimelineNavigator {

    /**
     * Only the positive button reaches the listener. The negative button has an empty callback, so
     * cancelling sends the caller no notification.
     */
    default void showConfirmDialog(String message, ConfirmListener confirmListener) {
        OviaAlertDialog dialog = new OviaAlertDialog.Builder().setMessage(message)
                .setCallback(new DialogCallbacksAdapter() {
                    @Override
                    public void onPositive() {
                        confirmListener.onConfirmed();
                    }

                    @Override
                    public void onNegative() {

                    }
                })
                .build();

        // showSafely is given the host's support fragment manager, so the host activity must be
        // reachable when this is called.
        dialog.showSafely(getHostActivity().getSupportFragmentManager());
    }

    interface ConfirmListener {
        void onConfirmed();
    }

    void shareImage(String text, String imageUri);

    default void openVideoActivity(String url) {
        OviaVideoActivity.startWithUrl(getHostActivity(), url);
    }

    default void shareAppLink(String link) {
        ShareHelper.shareAppLink(getHostActivity(), link);
    }

    /**
     * The list is a raw List, and the lambda passes only the picked index to the listener, so the
     * caller must map that index back to its own list of choices.
     */
    default void showChoiceDialog(List timelineChoices, ItemPickListener listener, String title) {
        UiUtils.showTitledListDialog(getHostActivity(), timelineChoices,
                (dialog, position) -> listener.onItemPicked(position),
                title);
    }

    default void onItemClicked(TimelineUiModel timelineItem, int position) {

    }

    interface ItemPickListener {
        void onItemPicked(int which);
    }

    default void shareUrlWithApp(String url) {
        ShareHelper.shareUrlWithApp(getHostActivity(), url);
    }

    default void reloadLeaderboardAds(boolean notifyOnAdsAvailable) {

    }

    default void openImageViewer(String url) {
        // The string is turned into a Uri with Uri.parse before the viewer activity is started.
        OviaImageViewActivity.start(getHostActivity(), Uri.parse(url));
    }

    void showItemMenu(TimelineUiModel timelineItem);

    void refreshItem(int itemPosition);

    void removeItem(int itemPosition);

    void shareItemView(int itemPosition);

    default void onDateSelected(int totalItemCount, Calendar calendar) {

    }

    default void onItemViewed(TimelineUiModel item) {

    }

    default void onItemUpdated(TimelineUiModel item) {

    }
}
