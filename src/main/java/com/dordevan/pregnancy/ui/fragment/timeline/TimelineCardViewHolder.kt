/*
 * Binds a timeline card through a data-binding layout and gives it a screen-reader tap action. The
 * Factory inflates the layout and pairs it with a TimelineCardBinder, which bind passes to the
 * layout along with the model and position. Each bind also installs a new
 * TimelineCardAccessibilityDelegate that holds the bound model, so a spoken tap calls the
 * presenter for that item's first footer item.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import com.britezo.ovia.timeline.mvp.TimelineCardBinder
import com.britezo.ovia.timeline.ui.viewholders.TrackableViewHolder
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.pregnancy.BR
import com.britezo.pregnancy.R
import app.databinding.TimelineItemBinding
import extensions.setAccessibilityEnabled

class TimelineCardViewHolder private constructor(
    private val binding: TimelineItemBinding,
    private val presenter: TimelineCardBinder
) : TrackableViewHolder(binding.root, presenter) {

    override fun bind(any: Any?) {
        super.bind(any)
        // Input that is not a TimelineUiModel stops here after super.bind, so the views keep
        // whatever the previous bind set.
        val timelineItem = any as? TimelineUiModel ?: return
        binding.setVariable(BR.presenter, presenter)
        binding.setModel(timelineItem)
        // The layout gets the position as of this bind, while the delegate reads layoutPosition
        // when the action runs.
        binding.setVariable(BR.position, layoutPosition)
        binding.layout.contentDescription = timelineItem.valueString
        binding.root.setAccessibilityEnabled()
        // The delegate is replaced on every bind, so it never acts on a model from an earlier
        // bind.
        binding.root.accessibilityDelegate = TimelineCardAccessibilityDelegate(timelineItem, this)
    }

    companion object Factory {

        fun create(parent: ViewGroup, itemPresenter: TimelineCardBinder): TimelineCardViewHolder {
            val binding = TimelineItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return TimelineCardViewHolder(binding, itemPresenter)
        }
    }

    class TimelineCardAccessibilityDelegate(
        private val model: TimelineUiModel,
        private val holder: TimelineCardViewHolder
    ) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // The spoken label is the title and subtitle joined with ", ", which overrides the
            // default label for this node.
            info.contentDescription = listOf(model.title, model.subtitle).joinToString()
            // The action is added only when at least one footer item exists.
            model.footerItems.firstOrNull()?.apply {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(R.id.ACT_CARD_TAP, title))
            }
        }

        override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
            return when (action) {
                R.id.ACT_CARD_TAP -> {
                    // This returns true only after the presenter has handled the first footer
                    // item. With no footer items it returns false.
                    model.footerItems.firstOrNull()?.let {
                        holder.presenter.onCardActionClicked(host.context.resources, model, it, holder.layoutPosition)
                        true
                    } ?: false
                }
                else -> {
                    super.performAccessibilityAction(host, action, args)
                }
            }
        }
    }
}
