/*
 * Handles taps on timeline cards. Card and CTA clicks open links, videos or images. Ovia-scheme
 * "actions" deeplinks are sent to the delete, hide, favorite, share, edit and comment handlers.
 * Changes go through the datasource with callbacks: a failure is passed to view.handleAction, and
 * a success removes or redraws the item at its adapter position. A shared lastClickTime limits
 * card clicks to one per second; it only takes effect once updateClickTime has run after a handled
 * click. Subclasses may override showHideOptions and shareItem.
 */
package com.britezo.ovia.timeline.mvp

import analytics.Analytics
import android.content.res.Resources
import android.net.Uri
import android.os.SystemClock
import android.view.View
import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.datasource.TimelineDataSource
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.toGenericElementUpdate
import com.britezo.ovia.utils.LinkRouter
import com.britezo.pregnancy.R
import time.DisplayMessage
import timber.log.Timber

abstract class BaseTimelinePresenter2(
    protected val view: TimelineActions,
    private val datasource: TimelineDataSource
) : TimelineCardBinder {
    /**
     * Measured with SystemClock.elapsedRealtime, so changes to the wall clock don't affect it;
     * starting at 0 lets the first card click through.
     */
    private var lastClickTime: Long = 0

    override fun onCtaClicked(model: TimelineUiModel) {
        val footer = model.footerUiModel
        // With no footer both arguments are null, and openLink returns without doing anything.
        openLink(footer?.ctaButtonUrl, footer?.nonemptyTitle)
    }

    override fun onCardActionClicked(
        resources: Resources,
        timeline: TimelineUiModel,
        action: CardAction,
        position: Int
    ) {
        val deeplink = action.deeplink
        // An action with an empty deeplink has nothing to route, so the tap is ignored.
        if (deeplink.isEmpty()) {
            return
        }
        val uri = Uri.parse(deeplink)
        // Only ovia-scheme "actions" URIs are handled here; any other deeplink is opened as a URL.
        if (!LinkRouter.isOviaSchemeUri(uri) || "actions" != uri.host) {
            view.openUrl(action.deeplink)
            return
        }

        // The last path segment picks the handler; an unknown segment or a URI without a path does
        // nothing.
        when (uri.lastPathSegment) {
            "remove", "delete" -> confirmDelete(
                resources,
                timeline,
                position
            )

            "hide" -> showHideOptions(resources, timeline.backendFields, position)
            "favorite" -> {
                // isFavorite picks the direction of the toggle; unfavoriting needs the timestamp
                // saved by an earlier successful favorite.
                if (action.isFavorite) {
                    handleUnfavorite(timeline, action, position)
                } else {
                    handleFavorite(timeline, action, position)
                }
            }

            "share" -> {
                shareItem(timeline, position)
                // The share event is logged after shareItem returns, whichever share path it took.
                Analytics.logEventWithAttribute(
                    "TimelineItemShared",
                    "itemType",
                    timeline.backendFields.pId.toString()
                )
            }

            "edit" -> view.showItemMenu(timeline)
            "comment" -> view.onItemUpdated(timeline)
            else -> {}
        }
    }

    private fun confirmDelete(resources: Resources, timeline: TimelineUiModel, position: Int) {
        // Deletion only starts once the user confirms the dialog; the position captured at tap
        // time is the one removed on success.
        view.showConfirmDialog(resources.getString(R.string.block_delete_item)) {
            datasource.deleteItem(
                timeline,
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
    }

    private fun handleFavorite(
        model: TimelineUiModel,
        action: CardAction,
        position: Int
    ) {
        datasource.favoriteItem(
            model,
            object : TimelineDataSource.FavoriteCallback {
                override fun onSuccess(favoriteTimestamp: String) {
                    // The server's timestamp is kept on the action so a later unfavorite can send
                    // it back.
                    action.favoriteTimestamp = favoriteTimestamp
                    view.refreshItem(position)
                }

                override fun onFailure(message: DisplayMessage) {
                    view.handleAction(message)
                    // The item is redrawn on both success and failure.
                    view.refreshItem(position)
                }
            }
        )
    }

    private fun handleUnfavorite(model: TimelineUiModel, action: CardAction, position: Int) {
        // Without a saved timestamp no request is sent and the item is not redrawn.
        val favoriteTimestamp = action.favoriteTimestamp ?: return
        datasource.unFavoriteItem(
            favoriteTimestamp,
            model,
            object : TimelineDataSource.Callback {
                override fun onSuccess() {
                    // Clearing the timestamp makes a repeated unfavorite tap stop at the guard in
                    // this method.
                    action.favoriteTimestamp = null
                    view.refreshItem(position)
                }

                override fun onFailure(message: DisplayMessage) {
                    view.handleAction(message)
                    view.refreshItem(position)
                }
            }
        )
    }

    override fun onCardClicked(itemView: View?, viewModel: TimelineUiModel, position: Int) {
        if (!isClickAllowed()) {
            return
        }

        // Order of precedence: a non-empty URL beats a highlighted body (video), which beats a
        // clickable image. Only these branches record the click time, so a tap that matches none
        // of them does not start the one-second block.
        if (viewModel.url != null && viewModel.url.isNotEmpty()) {
            openLink(viewModel.url, viewModel.nonEmptyTitle)
            updateClickTime()

            Analytics.logEventWithAttribute(
                "TimelineArticleTapped",
                "itemName",
                viewModel.nonEmptyTitle
            )
        } else if (viewModel.isBodyHighlighted) {
            view.openVideoActivity(viewModel.bodyDescription)
            updateClickTime()
        } else if (viewModel.isImageClickable) {
            view.openImageViewer(viewModel.bodyCaption)
            updateClickTime()
        }
        Timber.d("processItemClick() called with: viewModel = [%d]", viewModel.viewType)
    }

    // Ignores clicks that come less than a second after the last handled one
    protected fun isClickAllowed(): Boolean {
        // Example: last handled click at 5000 ms. A tap at 5800 gives 800, which is blocked; a tap
        // at 6000 gives 1000, which is allowed.
        return SystemClock.elapsedRealtime() - lastClickTime >= 1000
    }

    /**
     * Opens the given link.
     */
    protected fun openLink(link: String?, title: String?) {
        if (link.isNullOrEmpty()) {
            return
        }

        if (LinkRouter.isOviaSchemeString(link)) {
            val parsedUri = Uri.parse(link)
            // Of the ovia-scheme links, only "contact-provider" is opened as a contact; the rest
            // are opened as URLs.
            if ("contact-provider" == parsedUri.host) {
                // Only this host is opened as a parsed Uri. Any other ovia-scheme link goes to
                // openUrl as a raw string.
                view.openUri(parsedUri)
            } else {
                view.openUrl(link)
            }
        } else {
            // Links that are not ovia-scheme go through openLinkOrExternal with the title passed
            // along.
            view.openLinkOrExternal(link, title, true)
        }
    }

    open fun showHideOptions(resources: Resources, backendFields: BackendFields, position: Int) {
        val hidePid2 = backendFields.hidePid2
        val hidePid1 = backendFields.hidePid1
        // Both hide ids must be present before the dialog is shown, even though the user picks
        // only one; otherwise an error message is shown instead.
        if (hidePid2.isNullOrEmpty() || hidePid1.isNullOrEmpty()) {
            view.handleAction(DisplayMessage.create(R.string.block_cannot_hide_item))
            return
        }

        val options =
            resources.getStringArray(R.array.hide_options).toList()
        val title = resources.getString(R.string.block_what_bothers_you)
        view.showChoiceDialog(
            options,
            TimelineActions.ItemPickListener { which ->
                val pid = if (which == 0) backendFields.hidePid1 else backendFields.hidePid2
                if (pid.isNullOrEmpty()) {
                    return@ItemPickListener
                }
                // do hide action
                datasource.hideItem(
                    backendFields.toGenericElementUpdate(pid),
                    object : TimelineDataSource.Callback {
                        override fun onSuccess() {
                            // remove an item from active adapter
                            view.removeItem(position)
                        }

                        override fun onFailure(message: DisplayMessage) {
                            view.handleAction(message)
                        }
                    }
                )
            },
            title
        )
    }

    /**
     * Records the click time.
     */
    protected fun updateClickTime() {
        // Call this after each handled click so that isClickAllowed blocks repeat taps for the
        // next second.
        lastClickTime = SystemClock.elapsedRealtime()
    }

    open fun shareItem(timeline: TimelineUiModel, position: Int) {
        val message = timeline.shareMessage
        val shareImage = timeline.shareImage
        val url = timeline.url
        // A message takes priority over the URL, and a message with an image is shared with it.
        if (!message.isNullOrEmpty() && !shareImage.isNullOrEmpty()) {
            view.shareImage(message, shareImage)
        } else if (!message.isNullOrEmpty()) {
            view.shareUrlWithApp(message)
        } else if (!url.isNullOrEmpty() && LinkRouter.isHttpString(url)) {
            view.shareAppLink(url)
        } else {
            // The fallback shares the card's own view at its adapter position, for example when
            // the URL is not http.
            view.shareItemView(position)
        }
    }
}
