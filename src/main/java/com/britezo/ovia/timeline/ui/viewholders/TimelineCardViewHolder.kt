/*
 * Binds a timeline card through data binding and gives it accessibility support. The create
 * factory inflates the layout, and bind fills in the model, position and presenter. When the
 * model's color category is GENERAL, bind replaces it, for the model and every footer item, with
 * the default category this holder was created with. An accessibility delegate describes the card
 * by its value and short date. It exposes only the first footer item, as a share action that goes
 * to the presenter.
 */
package com.britezo.ovia.timeline.ui.viewholders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo

import app.timeline.databinding.TimelineItemBaseBinding
import app.ui.errors.setAccessibilityHeading

import com.britezo.ovia.timeline.mvp.TimelineCardBinder
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.TimelineUiModel

import com.britezo.pregnancy.R

class TimelineCardViewHolder private constructor(
    private val binding: TimelineItemBaseBinding,
    private val presenter: TimelineCardBinder,
    private val category: TimelineColorCategory
) : TrackableViewHolder(binding.root, presenter) {
    companion object {
        /**
         * Inflates without attaching to the parent, since the RecyclerView adds the item view
         * itself.
         */
        fun create(
            parent: ViewGroup,
            presenter: TimelineCardBinder,
            defaultColorCategory: TimelineColorCategory
        ): TimelineCardViewHolder {
            val binding = TimelineItemBaseBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return TimelineCardViewHolder(binding, presenter, defaultColorCategory)
        }
    }

    override fun bind(model: Any?) {
        val uiModel = model as? TimelineUiModel ?: return
        binding.setTimelineModel(uiModel)
        val itemModel = binding.model as TimelineUiModel
        // This changes the model object itself, so on later binds of the same model the category
        // is no longer GENERAL and is left as it is.
        if (itemModel.colorCategory === TimelineColorCategory.GENERAL) {
            itemModel.colorCategory = category
            for (action in itemModel.footerItems) {
                action.colorCategory = category
            }
        }
        super.bind(model)
        binding.setPosition(layoutPosition)
        binding.setPresenter(presenter)
        binding.executePendingBindings()
        binding.cardView.setAccessibilityHeading()
        binding.cardView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The delegate casts the bind argument captured here, so it keeps describing the
                // model it was created with.
                val itemModel = model as TimelineUiModel
                val list = ArrayList<CharSequence?>()
                list.add(itemModel.valueString)
                list.add(itemModel.dateShortLabel)
                info.contentDescription = list.joinToString(separator = ", ")
                // Only the first footer item is exposed, and it always gets the share id whatever
                // its deeplink says.
                val action = itemModel.footerItems.firstOrNull()
                if (action != null) {
                    info.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            R.id.actionShare,
                            action.title
                        )
                    )
                }
            }

            override fun performAccessibilityAction(view: View, action: Int, args: Bundle?): Boolean {
                if (action == R.id.actionShare) {
                    val itemModel = model as TimelineUiModel
                    val card = itemModel.footerItems.firstOrNull()
                    if (card != null) {
                        presenter.onCardActionClicked(
                            view.context.resources,
                            itemModel,
                            card,
                            layoutPosition
                        )
                    }
                    // Reports the action as handled only when a first footer item exists.
                    return card != null
                }
                return super.performAccessibilityAction(view, action, args)
            }
        }
        // Falls back to the default description string when the bound model has no body label.
        binding.badgeView.contentDescription =
            (itemModel as? TimelineUiModel)?.bodyLabel
                ?: itemContext.resources.getString(R.string.defaultContentDescription)
    }
}
