/*
 * Turns taps, long presses and shares on timeline cards into calls on the view, hide requests
 * through the data source, or the base presenter's default handling. Card clicks first pass
 * isClickAllowed, and the two branches handled here call updateClickTime once they are done. Hides
 * are asynchronous: the data source answers through a callback that either removes the row at the
 * given position or passes the failure message to view.handleAction.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.mvp

import adcommon.AdUrlBuilder
import analytics.Analytics
import android.view.View
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.britezo.ovia.timeline.datasource.TimelineDataSource
import com.britezo.ovia.timeline.mvp.BaseTimelinePresenter2
import com.britezo.ovia.timeline.mvp.TimelineActions
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.toGenericElementUpdate
import app.main.AppPreferences
import time.DisplayMessage

class TimelineFragmentPresenter(
    view: TimelineActions,
    private val dataSource: TimelineDataSource,
    private val configuration: AppPreferences
) : BaseTimelinePresenter2(view, dataSource), TimelineItemListener {

    /**
     * The view asks its timeline presenter to load the ads again.
     */
    override fun reloadLeaderboardAds(notifyOnAdsAvailable: Boolean) {
        view.reloadLeaderboardAds(notifyOnAdsAvailable)
    }

    /**
     * Cards with a user data type save their date and then open either the image viewer, the item
     * view or the date screen. The pId 267 card logs an event and expands. Any other card goes to
     * the base class.
     */
    override fun onCardClicked(itemView: View?, viewModel: TimelineUiModel, position: Int) {
        if (!isClickAllowed()) {
            return
        }
        if (viewModel.hasUserDataType) {
            // This is stored before the branch, so every user-data card records its date,
            // whichever screen then opens.
            configuration.setTimelineUpdateDate(viewModel.backendFields.dateCalendar)
            if (viewModel.userDataType == 501 ||
                viewModel.userDataType == 502
            ) {
                // For user data types 501 and 502, a non-empty caption is handed to the image
                // viewer. A null or empty caption opens the item instead.
                if (!viewModel.bodyCaption.isNullOrEmpty()) {
                    view.openImageViewer(viewModel.bodyCaption)
                } else {
                    view.onItemViewed(viewModel)
                }
            } else {
                view.onDateSelected(
                    viewModel.userDataType,
                    viewModel.backendFields.dateCalendar
                )
            }
            updateClickTime()
        } else if (viewModel.backendFields.pId == 267) {
            Analytics.logScreen("ITWTimelineExpanded")
            view.onItemClicked(viewModel, position)
            updateClickTime()
        } else {
            // The click time is not updated in this branch; the base implementation handles the
            // card as it sees fit.
            super.onCardClicked(itemView, viewModel, position)
        }
    }

    /**
     * Hides the item with update code "512" and value 2; a long press sends the same code with 1,
     * so the two gestures differ only in that value. The position is captured when the request
     * starts, and removeItem uses that index when the callback arrives.
     */
    override fun onItemClicked(viewModel: TimelineUiModel, position: Int) {
        dataSource.hideItem(
            viewModel.backendFields.toGenericElementUpdate("512",
                2
            ),
            object : TimelineDataSource.Callback {
                override fun onFailure(message: DisplayMessage) {
                    view.handleAction(message)
                }

                override fun onSuccess() {
                    view.removeItem(position)
                }
            }
        )
    }

    override fun buildAdUrl(viewType: Int?, userDataType: Int?, videoUrl: String?): String {
        // Only the video URL reaches the ad URL builder. A null result becomes an empty string, so
        // callers always get a non-null String.
        return AdUrlBuilder.build(
            AdInfoPresenter.adConfig,
            configuration.isDisablePersonalizedAds,
            videoUrl
        ) ?: ""
    }

    override fun onItemLongClicked(viewModel: TimelineUiModel, position: Int) {
        dataSource.hideItem(
            viewModel.backendFields.toGenericElementUpdate("512",
                1
            ),
            object : TimelineDataSource.Callback {
                override fun onFailure(message: DisplayMessage) {
                    view.handleAction(message)
                }

                override fun onSuccess() {
                    view.removeItem(position)
                }
            }
        )
    }

    /**
     * The pId 267 card also logs a share event, and every card then shares through the base class.
     */
    override fun shareItem(timeline: TimelineUiModel, position: Int) {
        if (timeline.backendFields.pId == 267) {
            Analytics.logScreen("ITWTimelineShareTapped")
        }
        super.shareItem(timeline, position)
    }
}
