/*
 * Binds one timeline card and makes it usable with accessibility services. bind stores the model
 * in timelineUiModel and installs delegates on the card and its thumbnail. Those delegates read
 * that field each time a node is queried, so they always describe the most recently bound item.
 * addCardActions turns footer deeplinks into custom action ids by keyword, and handleCardAction
 * maps an action id back to the first footer item whose deeplink holds that keyword.
 * getVisibleRatio reports how much of the call-to-action button is on screen, and onFullyVisible
 * runs its reveal and elevation animation.
 */
package com.britezo.ovia.timeline.ui.viewholders

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewStub
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewStubProxy

import app.timeline.databinding.BaseTimelineItemBinding
import app.timeline.video.TimelineVideoViewHolder
import app.ui.errors.setAccessibilityHeading
import video.PlayerController

import com.britezo.ovia.domain.extensions.toActionLabel
import com.britezo.ovia.timeline.mvp.TimelineCardBinder
import com.britezo.ovia.timeline.ui.VisibilityAwareItem
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.VideoSelectionListener

import com.britezo.pregnancy.BR
import com.britezo.pregnancy.R

import com.squareup.phrase.Phrase

abstract class BaseTimelineViewHolder(
    private val binding: BaseTimelineItemBinding,
    private val presenter: TimelineCardBinder,
    videoExpander: VideoSelectionListener,
    playerController: PlayerController?
) : TimelineVideoViewHolder(binding.root, videoExpander, playerController), VisibilityAwareItem {
    companion object

    /**
     * The call-to-action button is the view measured by getVisibleRatio and animated by
     * onFullyVisible; its parent must be a CardView for the elevation animation.
     */
    private val ctaButton = binding.bodyBinding.ctaButton

    init {
        val childInfoStub = binding.bodyBinding.childInfoStub
        val stub = childInfoStub.viewStub
        // Inflates when the stub is already gone, meaning the proxy was inflated, or when it has a
        // layout set; a stub with layoutResource 0 is left alone.
        if (stub == null || stub.layoutResource != 0) {
            inflateChildInfoStub(childInfoStub)
        }
    }

    /**
     * Grows a circle from radius 0 to half the button width, centred on the button; a 120 px wide
     * button ends at radius 60.
     */
    private fun createRevealAnimator(): Animator {
        val centerX = ctaButton.measuredWidth / 2
        val centerY = ctaButton.measuredHeight / 2
        val initialRadius = 0
        val finalRadius = ctaButton.width / 2
        return ViewAnimationUtils.createCircularReveal(
            ctaButton,
            centerX,
            centerY,
            initialRadius.toFloat(),
            finalRadius.toFloat()
        )
    }

    /**
     * Start and end radius are both 0 at the origin, so the clip shows nothing visible; in
     * onFullyVisible it runs first and only serves as the point where the button becomes VISIBLE.
     */
    private fun createHideAnimator(): Animator {
        val centerX = 0
        val centerY = 0
        val initialRadius = 0
        val finalRadius = 0
        return ViewAnimationUtils.createCircularReveal(
            ctaButton,
            centerX,
            centerY,
            initialRadius.toFloat(),
            finalRadius.toFloat()
        )
    }

    private fun inflateChildInfoStub(childInfoStub: ViewStubProxy) {
        // The listener is set before inflating so the inflated view gets its data binding
        // attached.
        childInfoStub.setOnInflateListener { stub, view -> bindInflatedStub(stub, view) }
        if (!childInfoStub.isInflated) {
            val stub = childInfoStub.viewStub
            stub?.inflate()
        }
    }

    private fun bindInflatedStub(viewStub: ViewStub?, view: View) {
        DataBindingUtil.bind<ViewDataBinding>(view)
    }

    override val topButton: ImageView
        get() = binding.headerBinding.timelineItemBodyVideoEnlarge

    override val muteButton: ImageView
        get() = binding.headerBinding.timelineItemBodyVideoMute

    override val pauseButton: ImageView
        get() = binding.headerBinding.timelineItemBodyVideoPlay

    override val thumbnail: ImageView
        get() = binding.headerBinding.timelineItemBodyImage

    override val clickTarget: View
        get() = binding.timelineItemLayout

    /**
     * Null values are passed to the presenter unchanged.
     */
    override fun buildAdUrl(viewType: Int?, userDataType: Int?, videoUrl: String?): String {
        return presenter.buildAdUrl(viewType, userDataType, videoUrl)
    }

    /**
     * Intersects the button's global rect with the parent's visible rect and divides the overlap
     * area by the button's own area. For example, a 100x40 button with only its top 20 px visible
     * gives 2000 / 4000 = 0.5. A missing parent rect, no overlap, or a zero-sized button all give
     * 0.
     */
    override fun getVisibleRatio(): Float {
            val bounds = Rect()
            ctaButton.getGlobalVisibleRect(bounds, Point())
            val overlap = Rect(bounds)
            val parentVisibleRect = parentVisibleRect
            val visibleRect = if (parentVisibleRect != null) {
                // When the parent rect contains the bounds, intersect is skipped and overlap stays
                // equal to bounds, so the ratio is a full 1.0.
                if (parentVisibleRect.contains(bounds) ||
                    overlap.intersect(parentVisibleRect)
                ) {
                    val visibleArea = overlap.height() * overlap.width()
                    val viewArea = ctaButton.width * ctaButton.height
                    if (viewArea <= 0) 0f else visibleArea.toFloat() / viewArea.toFloat()
                } else {
                    0f
                }
            } else {
                0f
            }
            return visibleRect
        }

    /**
     * Joins the non-empty author prefix, author name and text with ", "; a null model or body
     * gives an empty string.
     */
    protected open fun buildBodyDescription(model: TimelineUiModel?): String {
        val list = ArrayList<CharSequence>()
        val bodyModel = model?.bodyUiModel
        if (bodyModel != null) {
            val authorPrefix = bodyModel.authorPrefix
            if (!authorPrefix.isNullOrEmpty()) {
                list.add(bodyModel.authorPrefix)
            }
            val authorName = bodyModel.authorName
            if (!authorName.isNullOrEmpty()) {
                list.add(bodyModel.authorName)
            }
            val text = bodyModel.text
            if (!text.isNullOrEmpty()) {
                list.add(bodyModel.text)
            }
        }
        return list.joinToString(separator = ", ")
    }

    /**
     * Joins the non-empty header text, title and subtitle, for example "Week 12, Growth" when the
     * subtitle is null.
     */
    protected open fun buildContentDescription(model: TimelineUiModel?): String {
        val list = ArrayList<CharSequence>()
        if (model != null) {
            val headerText = model.headerText
            if (!headerText.isNullOrEmpty()) {
                list.add(headerText)
            }
            val title = model.title
            if (!title.isNullOrEmpty()) {
                list.add(title)
            }
            val subtitle = model.subtitle
            if (!subtitle.isNullOrEmpty()) {
                list.add(subtitle)
            }
        }
        return list.joinToString(separator = ", ")
    }

    /**
     * Returns true only when the action was handed to the presenter, so the delegate can fall back
     * to the default handling otherwise.
     */
    protected open fun handleCardAction(action: Int): Boolean {
        val actionId = when (action) {
            R.id.actionFavorite -> "favorite"
            R.id.actionComment -> "comment"
            R.id.actionShare -> "share"
            R.id.actionEdit -> "edit"
            R.id.actionDelete -> "delete"
            R.id.actionRemove -> "remove"
            R.id.actionHide -> "hide"
            else -> ""
        }
        if (actionId.isNotEmpty()) {
            // Matching is by substring of the deeplink, and the first matching footer item wins if
            // several contain the keyword.
            val selectedAction = timelineUiModel?.footerItems?.let { items ->
                items.find { item -> item.deeplink.contains(actionId) }
            }
            if (selectedAction != null) {
                presenter.onCardActionClicked(
                    context.resources,
                    timelineUiModel,
                    selectedAction,
                    layoutPosition
                )
                return true
            }
        } else if (action == R.id.actionOpenLink) {
            presenter.onCardClicked(
                binding.headerBinding.bodyText,
                timelineUiModel,
                layoutPosition
            )
            return true
        }
        return false
    }

    /**
     * The open-link action is offered when the body has a text link or a video URL, labelled for
     * video when one exists. Each footer item then gets at most one action.
     */
    protected open fun addCardActions(info: AccessibilityNodeInfo) {
        val hasAudioLink = timelineUiModel?.bodyUiModel?.hasVideoUrl() == true
        if (timelineUiModel?.bodyUiModel?.textLink.isNullOrEmpty() == false || hasAudioLink) {
            val actionId =
                if (hasAudioLink) R.string.videoLinkAction else R.string.textLinkAction
            info.addAction(
                AccessibilityNodeInfo.AccessibilityAction(
                    R.id.actionOpenLink,
                    context.resources.getString(actionId).toActionLabel()
                )
            )
        }
        timelineUiModel?.footerItems?.forEach { item ->
            val itemId = when {
                item.deeplink.contains("favorite") -> R.id.actionFavorite
                item.deeplink.contains("comment") -> R.id.actionComment
                item.deeplink.contains("share") -> R.id.actionShare
                item.deeplink.contains("edit") -> R.id.actionEdit
                item.deeplink.contains("delete") -> R.id.actionDelete
                item.deeplink.contains("remove") -> R.id.actionRemove
                item.deeplink.contains("hide") -> R.id.actionHide
                else -> -1
            }
            if (itemId != -1) {
                // Favorite and comment use localized strings, with the favorite label reflecting
                // the item's current state; every other action uses the footer item's own title.
                val title = when {
                    itemId == R.id.actionFavorite -> {
                        context.resources.getString(
                            if (item.isFavorite) {
                                R.string.favoriteActionActive
                            } else {
                                R.string.favoriteActionInactive
                            }
                        )
                    }
                    itemId == R.id.actionComment -> {
                        context.resources.getString(R.string.commentAction)
                    }
                    else -> item.title
                }
                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction(
                        itemId,
                        title!!
                    )
                )
            }
        }
    }

    /**
     * Applied to the thumbnail. A video thumbnail is described from the video title template and
     * labels its click as play; otherwise it gets the body label or the default text and is made
     * non-clickable.
     */
    protected open fun setupAccessibilityInfo(info: AccessibilityNodeInfo) {
        if (timelineUiModel?.bodyUiModel?.hasVideoUrl() == true) {
            info.contentDescription = Phrase
                .from(context, R.string.videoDescriptionTemplate)
                .put("video_title", timelineUiModel?.nonEmptyTitle)
                .format().toString()
            info.addAction(
                AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    context.resources.getString(R.string.playVideoAction)
                )
            )
        } else {
            info.contentDescription = timelineUiModel?.bodyLabel
                ?: context.resources.getString(R.string.defaultContentDescription)
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            info.isClickable = false
        }
    }

    /**
     * Runs only when the footer is enabled. The 250 ms hide step runs first and makes the button
     * visible when it starts. Then the card elevation rises from 0 to ctaElevation while the
     * circular reveal grows, also over 250 ms, for about 500 ms in all.
     */
    override fun onFullyVisible() {
        if (timelineUiModel?.isFooterEnabled == true) {
            val elevationAnimator = (ctaButton.parent as CardView).let { cv ->
                ObjectAnimator.ofFloat(
                    cv,
                    "cardElevation",
                    0f,
                    ctaButton.resources.getDimensionPixelOffset(R.dimen.ctaElevation).toFloat()
                )
            }
            val colorAnimator = AnimatorSet().apply {
                playTogether(
                    elevationAnimator,
                    createRevealAnimator()
                )
                duration = 250L
            }
            val deflateAnimator = createHideAnimator().apply {
                duration = 250L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        ctaButton.visibility = View.VISIBLE
                    }
                })
            }
            AnimatorSet().apply {
                playSequentially(
                    deflateAnimator,
                    colorAnimator
                )
                start()
            }
        }
    }

    override fun bind(model: Any?) {
        // A model of any other type returns here without touching the views or calling super.bind.
        val uiModel = model as? TimelineUiModel ?: return
        // Stored before the delegates are created because they read this field later, when
        // accessibility services query the views.
        timelineUiModel = uiModel
        binding.setVariable(BR.model, uiModel)
        binding.setVariable(BR.presenter, presenter)
        binding.setVariable(BR.position, layoutPosition)
        binding.cardView.setAccessibilityHeading()
        binding.cardView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.contentDescription = buildContentDescription(timelineUiModel)
                // Removing the plain click leaves only the custom card actions added next.
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info.isClickable = false
                addCardActions(info)
            }

            override fun performAccessibilityAction(
                host: View,
                action: Int,
                args: Bundle?
            ): Boolean {
                if (handleCardAction(action)) {
                    return true
                }
                return super.performAccessibilityAction(host, action, args)
            }
        }
        binding.headerBinding.timelineItemBodyImage.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                setupAccessibilityInfo(info)
            }
        }
        binding.headerBinding.bodyText.paint.isUnderlineText = true
        binding.headerBinding.titleText.contentDescription = buildBodyDescription(timelineUiModel)
        // Pending bindings are flushed so the views reflect the new model before the base class
        // binds.
        binding.executePendingBindings()
        super.bind(model)
    }
}
