/*
 * Turns an integer view type into a log-page view holder with freshly built views.
 * createViewHolder first asks LogPageTypes whether the type encodes a group. A grouped type
 * carries an option count and a subtype, and gets a container built in code that holds that many
 * inflated option views. Any other type goes to the overridable createViewHolderForType, which
 * inflates one layout per type. The private builders only create and arrange views; the returned
 * holders receive them along with the fragment manager where their constructors take one.
 */
package com.britezo.ovia.ui.logpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.menu.BaseViewHolder
import com.britezo.ovia.ui.logpage.viewholders.ActionButtonVH
import com.britezo.ovia.ui.logpage.viewholders.BloodPressureVH
import com.britezo.ovia.ui.logpage.viewholders.CheckableChipsVH
import com.britezo.ovia.ui.logpage.viewholders.CheckableIconViewsVH
import com.britezo.ovia.ui.logpage.viewholders.HeaderViewHolder
import com.britezo.ovia.ui.logpage.viewholders.HiddenIfEmptyTextViewHolder
import com.britezo.ovia.ui.logpage.viewholders.ImageVH
import com.britezo.ovia.ui.logpage.viewholders.InputRowViewHolder
import com.britezo.ovia.ui.logpage.viewholders.MeterRowViewHolder
import com.britezo.ovia.ui.logpage.viewholders.MultipleTimedNumberInputVH
import com.britezo.ovia.ui.logpage.viewholders.SearchButtonViewHolder
import com.britezo.ovia.ui.logpage.viewholders.SectionRowViewHolder
import com.britezo.ovia.ui.logpage.viewholders.SummaryChipViewHolder
import com.britezo.ovia.ui.logpage.viewholders.TextAreaViewHolder
import com.britezo.ovia.ui.logpage.viewholders.TextRowViewHolder
import com.britezo.ovia.ui.logpage.viewholders.TimePeriodVH
import resources.R

/**
 * Open so a subclass can replace the single-type mapping in createViewHolderForType and the
 * shouldAnimate answer.
 */
open class LogPageViewHolderFactory {

    /**
     * The parent supplies the inflater's context and acts as the inflation parent, but nothing is
     * attached to it here.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int, fragmentManager: FragmentManager): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (LogPageTypes.isGrouped(viewType)) {
            val count = LogPageTypes.count(viewType)
            // Subtype 2 gives a weighted row of icons, 3 a weighted chip row inside a container
            // (the only branch passing true to CheckableChipsVH), and any other subtype a
            // Flow-wrapped chip group of count chips.
            when (LogPageTypes.subtype(viewType)) {
                2 -> CheckableIconViewsVH(
                    createWeightedRow(inflater, count, R.layout.item_row_checkable_icon),
                    fragmentManager
                )

                3 -> CheckableChipsVH(
                    createWeightedRowContainer(inflater, parent, count),
                    fragmentManager,
                    true
                )

                else -> CheckableChipsVH(createFlowLayout(inflater, parent, count),
                    fragmentManager
                )
            }
        } else {
            createViewHolderForType(viewType, parent, inflater, fragmentManager)
        }
    }

    // Maps a single (non-grouped) view type to its view holder
    open fun createViewHolderForType(
            viewType: Int,
            parent: ViewGroup,
            inflater: LayoutInflater,
            fragmentManager: FragmentManager
    ): BaseViewHolder =
        when (viewType) {
            // Each value must match a view type the adapter reports: 6 and 12 share
            // InputRowViewHolder with different layouts, 57 and 256 share one holder and layout,
            // and any unlisted value throws, so a new type needs a branch here or in an override.
            1 -> TextRowViewHolder(inflater.inflate(TextRowViewHolder.layoutRes, parent, false))
            2 -> HiddenIfEmptyTextViewHolder(
                inflater.inflate(
                    HiddenIfEmptyTextViewHolder.layoutRes,
                    parent,
                    false
                )
            )
            3 -> SearchButtonViewHolder(inflater.inflate(SearchButtonViewHolder.layoutRes, parent, false))
            6 -> InputRowViewHolder(inflater.inflate(InputRowViewHolder.layoutRes, parent, false), fragmentManager)
            12 -> InputRowViewHolder(inflater.inflate(InputRowViewHolder.secondaryLayoutRes, parent, false), fragmentManager)
            255 -> SectionRowViewHolder(inflater.inflate(SectionRowViewHolder.sectionLayoutRes, parent, false), fragmentManager)
            4 -> HeaderViewHolder(inflater.inflate(HeaderViewHolder.layoutRes, parent, false))
            7 -> TextAreaViewHolder(inflater.inflate(TextAreaViewHolder.layoutRes, parent, false))
            8 -> ImageVH(inflater.inflate(ImageVH.layoutRes, parent, false))
            56 -> BloodPressureVH(inflater.inflate(BloodPressureVH.layoutRes, parent, false), fragmentManager)
            10 -> MeterRowViewHolder(inflater.inflate(MeterRowViewHolder.meterRowLayoutRes, parent, false), fragmentManager)
            57, 256 -> MultipleTimedNumberInputVH(inflater.inflate(
                R.layout.item_multiple_timed_input_row, parent, false), fragmentManager)
            9 -> TimePeriodVH(inflater.inflate(TimePeriodVH.layoutRes, parent, false), fragmentManager)
            59 -> ActionButtonVH(inflater.inflate(R.layout.item_action_button, parent,
                false))
            -4 -> SummaryChipViewHolder(inflater.inflate(SummaryChipViewHolder.layoutRes, parent, false))
            else -> throw RuntimeException("Unsupported block for viewtype $viewType")
        }

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun shouldAnimate(): Boolean {
        return false
    }

    private fun createFlowLayout(inflater: LayoutInflater, parent: ViewGroup, count: Int): View {
        // The cast assumes the layout's root is a ConstraintLayout, since Flow only arranges views
        // inside one.
        val layout = inflater.inflate(R.layout.item_target_dynamic_group_flow, parent, false) as ConstraintLayout
        val flow: Flow = layout.findViewById(R.id.group_flow)
        val ids = mutableListOf<Int>()
        for (i in 0 until count) {
            // Each chip is inflated unattached so it can get a generated id before addView; Flow
            // positions only views whose ids appear in referencedIds.
            val optionView = inflater.inflate(R.layout.item_checkable_chip, layout, false)
            val id = View.generateViewId()
            optionView.id = id
            ids += id
            layout.addView(optionView)
        }
        // The layout's barrier goes after the chips, so with count 3 the flow references four ids:
        // three chips, then the barrier.
        ids += R.id.group_flow_barrier
        flow.referencedIds = ids.toIntArray()
        return layout
    }

    private fun createWeightedRow(inflater: LayoutInflater, count: Int, @LayoutRes layout: Int): View {
        val itemLayout = LinearLayout(inflater.context)
        val itemLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Horizontal margins are one padding and vertical ones a quarter more, e.g. a padding of
        // 16 px gives 16 left and right and 16 + 4 = 20 top and bottom.
        inflater.context.resources.getDimensionPixelSize(R.dimen.default_padding).let { padding ->
            itemLp.setMargins(padding, padding + padding / 4, padding, padding + padding / 4)
        }
        itemLayout.id = View.generateViewId()
        itemLayout.layoutParams = itemLp
        // With weightSum equal to count and weight 1 on each option, the leftover width is split
        // evenly among the options.
        itemLayout.weightSum = count.toFloat()

        // Options start at WRAP_CONTENT width, and the weight of 1 then shares out whatever width
        // remains.
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).let { layoutParams ->
            val optionPadding = inflater.context.resources.getDimensionPixelSize(R.dimen.checkable_option_padding)
            layoutParams.setMargins(optionPadding, optionPadding, optionPadding, optionPadding)
            // A count of zero adds no options and leaves an empty row.
            repeat(count) {
                val optionView = inflater.inflate(layout, itemLayout, false)
                optionView.layoutParams = layoutParams
                // Generated ids keep the repeated options from sharing the one id set in their
                // layout file.
                optionView.id = View.generateViewId()
                itemLayout.addView(optionView)
            }
        }
        return itemLayout
    }

    private fun createWeightedRowContainer(
            inflater: LayoutInflater,
            parent: ViewGroup,
            count: Int
    ): View {
        val layout = inflater.inflate(R.layout.item_target_container, parent, false) as LinearLayout
        val optionLayout = createWeightedRow(inflater, count, R.layout.item_checkable_chip)
        // Index 0 puts the option row ahead of any children already defined in the container
        // layout.
        layout.addView(optionLayout, 0)
        return layout
    }
}
