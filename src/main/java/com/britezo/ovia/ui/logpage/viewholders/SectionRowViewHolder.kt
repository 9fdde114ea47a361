/*
 * Displays a log-page section header: a title marked as required, a tinted icon on a circular
 * background, an optional info button that opens a dialog, and a divider shown above every section
 * except the first. The adapter calls bind with a SectionHeaderRow. bindSection reads only the
 * first entry of the row's items and resets every view from it, including the click listener, so a
 * recycled holder shows the current row's data.
 */
package com.britezo.ovia.ui.logpage.viewholders

import android.content.res.ColorStateList
import android.text.SpannableString
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import analytics.Analytics
import app.menu.BaseViewHolder
import app.menu.UiUtils
import app.ui.errors.markRequired
import com.dordevan.branding.theme.icons.IconSet
import com.britezo.ovia.ui.dialogs.InfoDialogFragment
import com.britezo.ovia.utils.ThemeUtils
import logpage.rows.SectionHeaderRow
import resources.R

open class SectionRowViewHolder(rootView: View, private val fragmentManager: FragmentManager) : BaseViewHolder(
    rootView
) {

    companion object {
        val sectionLayoutRes =
            R.layout.item_add_form_section_row
    }

    private val root = rootView
    private val divider: View = rootView.findViewById<View>(R.id.view_divider)
    private val icon: ImageView = rootView.findViewById<ImageView>(R.id.icon)
    private val iconContainer: FrameLayout = rootView.findViewById<FrameLayout>(R.id.section_row_image_container)
    private val titleView: TextView = rootView.findViewById<TextView>(R.id.title)
    private val infoButton: TextView = rootView.findViewById<TextView>(R.id.info_button)

    /**
     * The title view lives as long as the holder, so it is marked required once here instead of on
     * every bind.
     */
    init {
        titleView.markRequired()
    }

    /**
     * Sends a focus accessibility event on the title; callers decide when the header should be
     * announced.
     */
    fun focusTitle() {
        titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    override fun bind(any: Any) {
        // Any model other than SectionHeaderRow makes the cast throw ClassCastException.
        bindSection(any as SectionHeaderRow)
    }

    open fun bindSection(model: SectionHeaderRow) {
        // When getItems() returns null, nothing is rebound and the views keep whatever the
        // previous bind set.
        model.getItems()?.get(0)?.let {
            titleView.text = it.title
            // The colour category names theme attributes, so the actual colours are resolved
            // against the item view's current theme.
            val backgroundColor = ThemeUtils.getColorAttr(
                itemView.context,
                it.colorCategory.accentLightColorAttr
            )
            val iconColor = ThemeUtils.getColorAttr(
                itemView.context,
                it.colorCategory.iconColorAttr
            )
            icon.imageTintList = ColorStateList.valueOf(iconColor)
            icon.setImageResource(IconSet.INSTANCE.icons.getIconResourceByName(it.icon))
            UiUtils.setCircleBackground(backgroundColor, iconContainer)

            // The visibility is set on both branches, so a recycled holder never keeps the button
            // from an earlier row that had a modal.
            it.modal.let { modal ->
                if (modal == null) {
                    infoButton.visibility = View.GONE
                } else {
                    infoButton.visibility = View.VISIBLE
                    infoButton.setOnClickListener { _ ->
                        Analytics.logEventWithAttribute("DLPInfoButtonTapped", "sectionID", it.sectionId.toString())
                        val args = InfoDialogFragment.MessageDialogBuilder().apply {
                            setTitleTextString(
                                SpannableString(modal.title))
                            setMessageTextString(
                                SpannableString(modal.text.replace("\\n", "\n")))
                            setLinkifyMessageText(true)
                            // Each link becomes a (text, url) pair; when links is null, null is
                            // passed on.
                            setMessageLinks(
                                modal.links?.map { Pair(it.text, it.url) })
                            setLayoutId(
                                R.layout.fragment_dialog_healthcondition_info)
                        }.create()
                        args.show(fragmentManager, "TAG")
                    }
                }
            }
            // The first section has nothing above it to separate from, so only later sections show
            // the divider.
            divider.visibility = if (it.firstSection) View.GONE else View.VISIBLE
        }
    }

}
