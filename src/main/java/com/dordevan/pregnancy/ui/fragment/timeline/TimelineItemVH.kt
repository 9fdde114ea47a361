/*
 * Timeline card view holder that extends the shared base holder with behavior keyed on the card's
 * backend pId. bind runs the base binding and then sets hasHeaderIcon, which changes the footer's
 * top margin and the visibility of its name and avatar, and adds a spoken prefix in
 * buildContentDescription. For cards with pId 267, the holder adds a week accessibility action,
 * which handleCardAction routes to the presenter with the subtitle view. For those cards it also
 * replaces the node description with the week number taken from the title. Instances are made
 * through create, which inflates the binding.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.databinding.DataBindingUtil
import com.britezo.ovia.timeline.mvp.TimelineCardBinder
import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.VideoSelectionListener
import app.timeline.databinding.BaseTimelineItemBinding
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import video.PlayerController
import app.ui.errors.setMargins

class TimelineItemVH(
    binding: BaseTimelineItemBinding,
    presenter: TimelineCardBinder,
    videoExpander: VideoSelectionListener,
    playerController: PlayerController?
) :
    BaseTimelineViewHolder(
        binding,
        presenter,
        videoExpander,
        playerController
    ) {
    /**
     * Set on each bind and read by buildContentDescription, so its value reflects the last bound
     * card.
     */
    private var hasHeaderIcon = false

    /**
     * The holder keeps its own references to the constructor arguments for use in the overrides
     * below.
     */
    private val presenter2: TimelineCardBinder
    private val binding2: BaseTimelineItemBinding

    init {
        this.binding2 = binding
        this.presenter2 = presenter
    }

    override fun buildContentDescription(model: TimelineUiModel?): String {
        val descriptions: MutableList<String?> = ArrayList()
        if (hasHeaderIcon) descriptions.add(context.getResources().getString(R.string.headerIconDescription))

        descriptions.add(super.buildContentDescription(model))

        // joinToString separates with a comma and space, so with the header icon the result is the
        // header text, a comma, then the base description.
        return descriptions.joinToString()
    }

    override fun handleCardAction(action: Int): Boolean {
        // Reached when a screen reader triggers the week action added in addCardActions. The
        // presenter gets the subtitle view, the model and the current layout position.
        if (action == R.id.weekAction) {
            presenter2.onCardClicked(binding2.headerBinding.subtitleText, timelineUiModel, layoutPosition)
            return true
        }
        return super.handleCardAction(action)
    }

    override fun addCardActions(node: AccessibilityNodeInfo) {
        var accessibilityAction: AccessibilityNodeInfo.AccessibilityAction? = null
        // Only cards with pId 267 get the week action; all others fall through to the base
        // actions.
        val isThisPregnancy = timelineUiModel != null
                && timelineUiModel!!.backendFields != null
                && timelineUiModel!!.backendFields!!.pId == 267
        if (isThisPregnancy) {
            accessibilityAction = AccessibilityNodeInfo.AccessibilityAction(
                R.id.weekAction, context.getResources()
                    .getString(R.string.weekActionLabel)
            )
            node.addAction(accessibilityAction)
        }

        super.addCardActions(node)
    }

    override fun setupAccessibilityInfo(info: AccessibilityNodeInfo) {
        super.setupAccessibilityInfo(info)

        val isThisPregnancy = timelineUiModel != null
                && timelineUiModel!!.backendFields != null
                && timelineUiModel!!.backendFields!!.pId == 267
        var accessibilityAction: AccessibilityNodeInfo.AccessibilityAction? = null
        if (isThisPregnancy) {
            if (timelineUiModel != null && timelineUiModel!!.title != null) {
                // Only the digits of the title are kept as the week number, so a title of Week 12
                // is read as 12.
                info.setContentDescription(
                    Phrase.from(context, R.string.weekNumberDescription).put(
                        "number_weeks", timelineUiModel!!.title!!.filter { it.isDigit() }
                    ).format().toString()
                )
            }

            // Replaces the label of the standard click action for these cards.
            accessibilityAction = AccessibilityNodeInfo.AccessibilityAction(
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getResources()
                    .getString(R.string.clickActionLabel)
            )
            info.addAction(accessibilityAction)
        }
    }

    override fun bind(timelineCard: Any?) {
        super.bind(timelineCard)
        // A null model or null backendFields yields a null pId, which is not 502, so the header
        // icon stays off.
        val bindFailed = timelineUiModel?.backendFields?.pId != 502
        hasHeaderIcon = !bindFailed

        val footer = binding2.footerBinding

        if (!hasHeaderIcon) {
            // Without the header icon, the footer uses the default top margin and hides the name
            // and avatar. With it, the footer uses the icon margin and shows both.
            val margins = context.getResources().getDimension(R.dimen.defaultHeaderTopMargin).toInt()
            footer.timelineItemHeaderIconContainer.setMargins(topMargin = margins)
            footer.nameText.visibility = View.GONE
            footer.avatarImage.visibility = View.GONE
        } else {
            val margins = context.getResources().getDimension(R.dimen.headerIconTopMargin).toInt()
            footer.timelineItemHeaderIconContainer.setMargins(topMargin = margins)
            footer.nameText.visibility = View.VISIBLE
            footer.avatarImage.visibility = View.VISIBLE
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            presenter: TimelineCardBinder,
            videoExpander: VideoSelectionListener,
            playerController: PlayerController?
        ): TimelineItemVH {
            // attachToRoot is false because the parent attaches the view later; inflate only uses
            // the parent for layout params.
            val binding: BaseTimelineItemBinding = BaseTimelineItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return TimelineItemVH(
                binding,
                presenter,
                videoExpander,
                playerController
            )
        }
    }
}
