/*
 * Binds the header panel at the top of the pregnancy timeline from a TimelineHeader and shows one
 * of three layouts: an empty state, a postpartum panel, or a trimester header with extended items.
 * bind first sets the avatar image, its accessibility text and click handling. It then inflates
 * the matching ViewStub on first use and toggles the visibility of the other sections. Every click
 * handler forwards to the PregnancyTimelineListener given at construction. State carried between
 * binds lives in the views themselves, in the inflated stubs and in timelineGroup, which is set
 * only once the trimester branch has run.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.main.BaseApplication
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.button.MaterialButton
import com.dordevan.pregnancy.model.TimelineHeader
import com.dordevan.pregnancy.ui.fragment.BabySizeDialogFragment
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules
import com.britezo.ovia.ui.view.CircularImageView
import app.menu.BaseViewHolder
import app.menu.UiUtils
import androidx.appcompat.content.res.AppCompatResources
import icons.IconAction
import java.time.LocalDateTime
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import time.DateHelper
import app.trimester.TrimesterText
import app.ui.errors.setAccessibilityLabel

class AvatarPanelVH(itemView: View, private val listener: PregnancyTimelineListener) :
    BaseViewHolder(itemView) {
    private val avatarView: CircularImageView
    private val titleView: TextView
    private val weeksView: TextView
    private val placeholderView: View
    /**
     * Null until the trimester branch first finds the extended header group, so the empty and
     * postpartum branches can only hide it once it has been set.
     */
    private var timelineGroup: Group? = null
    /**
     * Looked up once at construction, so it keeps pointing at the original stub view even after
     * bind inflates it. Once inflation has happened, Android's ViewStub forwards visibility
     * changes to the inflated layout.
     */
    private val emptyStateStub: View? = itemView.findViewById<View?>(R.id.emptyStateStub)

    init {
        avatarView = itemView.findViewById<CircularImageView>(R.id.avatarImage)
        titleView = itemView.findViewById<TextView>(R.id.titleText)
        weeksView = itemView.findViewById<TextView>(R.id.weeksText)
        // Uses the same id as the postpartum ViewStub that bind inflates, so this holds the stub
        // itself, and its visibility decides whether the postpartum panel shows.
        placeholderView = itemView.findViewById<View>(R.id.postpartumStub)
    }

    private fun setAccessibilityLabel(view: View, label: CharSequence) = view.setAccessibilityLabel(label)

    private fun onEmptyClick(view: View?) {
        listener.onAddEntryClicked()
    }

    private fun onSettingsClick(view: View?) {
        listener.onHelpClicked()
    }

    private fun onLogClick(view: View?) {
        listener.onScrollEnd()
    }

    private fun onPrivacyClick(view: View?) {
        listener.onHelpClicked()
    }

    private fun onAvatarClick(view: View?) {
        listener.onMainPhotoClicked()
    }

    private fun onAddAvatarClick(view: View?) {
        listener.onMainPhotoLongClicked()
    }

    /**
     * Picks the callback from the avatar string at click time: an empty string runs the long-click
     * callback, and anything else runs the photo click callback.
     */
    private fun onAvatarPanelClick(data: TimelineHeader, view: View?) {
        if (data.avatar.isEmpty()) listener.onMainPhotoLongClicked()
        else listener.onMainPhotoClicked()
    }

    /**
     * The index received here is the item's subtype value, as passed from the extended-item loop,
     * not a list position.
     */
    private fun onExtendedItemClick(index: Int, view: View) {
        listener.onWeekSelected(index)
    }

    override fun bind(o: Any?) {
        // Anything other than a TimelineHeader, including null, returns early and leaves the views
        // as they were.
        val data = o as? TimelineHeader ?: return
        if (data.avatar.isNotEmpty()) {
            val url: String = data.avatar

            // Coil loads the URL asynchronously and writes the result into the avatar view when it
            // arrives.
            Coil.imageLoader(avatarView.context).enqueue(
                ImageRequest.Builder(avatarView.context).data(url).target(avatarView)
                    .build()
            )

            avatarView.setContentDescription(avatarView.context.getString(R.string.avatarDescription))
            setAccessibilityLabel(
                avatarView,
                avatarView.context.getString(R.string.babyPhotoAccessibility)
            )
            avatarView.setOnClickListener { view -> this.onAvatarClick(view) }
        } else {
            avatarView.setContentDescription(avatarView.context.getString(R.string.addAvatarDescription))
            setAccessibilityLabel(
                avatarView,
                avatarView.context.getString(R.string.iconAddContact)
            )
            // With no photo, the avatar shows the add drawable resolved through the current theme.
            avatarView.setImageDrawable(
                UiUtils.getThemeDrawable(
                    avatarView.getContext(),
                    R.drawable.addAvatar
                )
            )
            avatarView.setOnClickListener { view -> this.onAddAvatarClick(view) }
        }
        // A view keeps only one click listener, so this is the one left attached after bind; it
        // rechecks whether the avatar is empty on each tap.
        avatarView.setOnClickListener { view -> this.onAvatarPanelClick(data, view) }

        // When both flags are set the empty state is shown, because shouldShowEmpty is checked
        // first inside this branch.
        if (data.isPostpartum || data.shouldShowEmpty) {
            if (data.shouldShowEmpty) {
                val stub = itemView.findViewById<ViewStub?>(R.id.emptyStateStub)
                // inflate replaces the stub in the hierarchy, so on later binds the lookup returns
                // null and the buttons are searched for in itemView instead.
                val emptyView = stub?.inflate() ?: itemView

                // The country code comes from the app preferences. In a country that PrivacyRules
                // counts as GDPR, the log button and the illustration are hidden and only the help
                // button stays.
                val isGdprCountry = PrivacyRules.isGdprCountry(
                    BaseApplication.getInstance().getPreferences()
                        .getCountryOfResidenceCode()
                )
                val btnLog = emptyView.findViewById<MaterialButton>(R.id.emptyLogButton)
                btnLog.setVisibility(if (isGdprCountry) View.GONE else View.VISIBLE)
                btnLog.setOnClickListener { view -> this.onEmptyClick(view) }

                val btnGetToKnow = emptyView
                    .findViewById<Button>(R.id.emptyHelpButton)
                btnGetToKnow.setOnClickListener { view -> this.onSettingsClick(view) }

                emptyView.findViewById<ImageView>(R.id.emptyImage)
                    .setVisibility(if (isGdprCountry) View.GONE else View.VISIBLE)

                placeholderView.visibility = View.GONE
                emptyStateStub?.visibility = View.VISIBLE

                timelineGroup?.setVisibility(View.GONE)

                // INVISIBLE rather than GONE keeps the title and weeks lines taking up their space
                // in the layout.
                titleView.visibility = View.INVISIBLE
                weeksView.visibility = View.INVISIBLE
            } else {
                titleView.setText(itemView.getResources().getString(R.string.postpartumHeaderTitle))
                titleView.setContentDescription(itemView.getResources().getString(R.string.postpartumHeaderTitle))

                // Elapsed time from the baby's birth date to now, formatted with a pattern of two
                // number-and-unit pairs. It is recomputed on every bind, so the text only changes
                // when the view is rebound.
                val timeFormat = DateHelper.formatWeeksBetween(
                    data.babyBirthDate,
                    LocalDateTime.now(),
                    "%d %s, %d %s",
                    weeksView.getResources()
                )
                weeksView.text = timeFormat

                // Phrase fills the time key of the resource with the same formatted text to build
                // the spoken description.
                val newSubTitle = Phrase.from(
                    itemView.getResources(),
                    R.string.postpartumTimeDescription
                )
                    .put("time", timeFormat)
                weeksView.setContentDescription(newSubTitle.format().toString())

                val stub = itemView.findViewById<ViewStub?>(R.id.postpartumStub)
                val emptyView = stub?.inflate() ?: itemView

                emptyView.findViewById<TextView>(R.id.postpartumTitle)
                    .setText(itemView.getResources().getString(R.string.postpartumPanelTitle))

                val btnLog = emptyView.findViewById<MaterialButton>(R.id.postpartumLogButton)
                btnLog.text = btnLog.getContext().getString(R.string.postpartumLogText)
                // The icon goes in the top slot, so it is drawn above the button text.
                btnLog.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    AppCompatResources.getDrawable(btnLog.getContext(), R.drawable.postpartumLogIcon),
                    null,
                    null
                )
                btnLog.setOnClickListener { view -> this.onLogClick(view) }

                emptyView.findViewById<Button>(R.id.postpartumHelpButton)
                    .setOnClickListener { view -> this.onPrivacyClick(view) }

                val emptyLinear = emptyView.findViewById<LinearLayout>(R.id.postpartumContainer)
                // Screen readers visit the postpartum panel after the avatar.
                emptyLinear.setAccessibilityTraversalAfter(avatarView.getId())
                emptyLinear.setContentDescription(emptyLinear.getContext().getString(R.string.postpartumPanelDescription))
                setAccessibilityLabel(
                    emptyLinear,
                    itemView.getResources().getString(R.string.postpartumPanelAccessibility)
                )

                // Shows the postpartum panel and hides the empty state and the extended header.
                placeholderView.visibility = View.VISIBLE
                emptyStateStub?.visibility = View.GONE
                timelineGroup?.setVisibility(View.GONE)

                titleView.visibility = View.VISIBLE
                weeksView.visibility = View.VISIBLE
            }
        } else {
            titleView.text =
                TrimesterText.formatTrimesterTitle(data.trimester, titleView.context)

            val trimesterTitle =
                Phrase.from(
                    titleView.getContext(),
                    R.string.trimesterDescription
                )
                    .put(
                        "trimester",
                        TrimesterText.getTrimesterLabel(data.trimester, titleView.getContext())
                    )
            titleView.setContentDescription(trimesterTitle.format().toString())

            // weeksStr is kept outside the if so that the milestone item further down can reuse it
            // in its description.
            var weeksStr = itemView.resources
                .getQuantityString(R.plurals.weeks, data.weeks, data.weeks)
            val subTitle: String?
            if (data.days != 0) {
                val daysStr = itemView.resources
                    .getQuantityString(R.plurals.days, data.days, data.days)
                subTitle = String.format("%s, %s", weeksStr, daysStr)
                weeksView.setText(subTitle)

                val newSubTitle = Phrase.from(
                    weeksView.getContext(),
                    R.string.weeksAndDaysDescription
                )
                    .put("weeks", weeksStr)
                    .put("days", daysStr)
                weeksView.setContentDescription(newSubTitle.format().toString())
            } else {
                subTitle = String.format("%s", weeksStr)
                weeksView.setText(subTitle)

                val newSubTitle = Phrase.from(
                    weeksView.getContext(),
                    R.string.weeksDescription
                ).put("weeks", weeksStr)
                weeksView.setContentDescription(newSubTitle.format().toString())
            }

            // Follows the same inflate-once pattern as the other stubs. The first bind inflates
            // and takes extendedHeaderLayout from the new view; later binds find no stub and
            // search itemView.
            val lintStub = itemView.findViewById<ViewStub?>(R.id.extendedHeaderStub)
            var lintlayout = if (lintStub != null)
                lintStub.inflate().findViewById<View>(R.id.extendedHeaderLayout)
            else itemView

            timelineGroup = lintlayout.findViewById<Group?>(R.id.extendedHeaderGroup)

            val milestoneIcon = lintlayout.findViewById<ImageView?>(R.id.milestoneIcon)
            // Only subtypes 2057, 2063, 2059 and 2062 are handled. Any other subtype is skipped by
            // continue without touching a view.
            for (item in data.extendedHeaderItems) {
                var typeView: View? = null
                // Comparison layouts bind their own images; the other types load the item image below
                var bindSuccess = true
                when (item.subtype) {
                    2057 -> {
                        // The baby size icon is described using the item title and gets its image
                        // from the item URL further down.
                        typeView = lintlayout.findViewById<View>(R.id.babySizeIcon)
                        typeView.contentDescription = Phrase.from(
                            itemView.getResources(),
                            R.string.babySizeDescription
                        )
                            .put("baby_size", item.title)
                            .format().toString()
                    }

                    2063 -> {
                        // The milestone icon description reuses the weeks string computed above.
                        typeView = milestoneIcon!!
                        typeView.contentDescription = Phrase.from(
                            itemView.getResources(),
                            R.string.milestoneDescription
                        )
                            .put("weeks", weeksStr)
                            .format().toString()
                    }

                    2059 -> {
                        typeView = lintlayout.findViewById<View>(R.id.firstComparisonLayout)
                        // Below week 8 a fixed text is used. From week 8 on, the percent comes
                        // from SIZE_PERCENTS at weeks minus 8, so week 8 reads index 0 and week 20
                        // reads index 12.
                        typeView.contentDescription = if (data.weeks < 8)
                            itemView.getResources()
                                .getString(R.string.firstComparisonEarlyDescription)
                        else Phrase.from(
                            itemView.getResources(),
                            R.string.firstComparisonDescription
                        )
                            .put(
                                "size_percent",
                                BabySizeDialogFragment.SIZE_PERCENTS[data.weeks - 8].toInt()
                            )
                            .format().toString()

                        val first: ImageView =
                            lintlayout.findViewById<ImageView>(R.id.firstComparisonStartImage)
                        val second: ImageView =
                            lintlayout.findViewById<ImageView>(R.id.firstComparisonEndImage)
                        var weeks: Int = data.weeks
                        // IconAction binds both comparison images into the layout, with a callback
                        // that sends the item subtype to onWeekSelected.
                        IconAction.bindIcon(
                            typeView as ConstraintLayout,
                            first,
                            second,
                            item.subtype,
                            weeks
                        ) {
                            listener.onWeekSelected(
                                item.subtype
                            )
                        }
                        bindSuccess = false
                    }

                    2062 -> {
                        typeView = lintlayout.findViewById<View>(R.id.secondComparisonLayout)
                        // Uses the same week-8 cutoff and SIZE_PERCENTS indexing as the first
                        // comparison.
                        typeView.setContentDescription(
                            if (data.weeks < 8)
                                itemView.getResources()
                                    .getString(R.string.secondComparisonEarlyDescription)
                            else Phrase.from(
                                itemView.getResources(),
                                R.string.secondComparisonDescription
                            )
                                .put(
                                    "size_percent",
                                    BabySizeDialogFragment.SIZE_PERCENTS[data.weeks - 8].toInt()
                                )
                                .format().toString()
                        )

                        val first: ImageView =
                            lintlayout.findViewById<ImageView>(R.id.secondComparisonStartImage)
                        val second: ImageView =
                            lintlayout.findViewById<ImageView>(R.id.secondComparisonEndImage)
                        var weeks: Int = data.weeks
                        IconAction.bindIcon(
                            typeView as ConstraintLayout,
                            first,
                            second,
                            item.subtype,
                            weeks
                        ) {
                            listener.onWeekSelected(
                                item.subtype
                            )
                        }
                        bindSuccess = false
                    }

                    else -> continue
                }

                // Reached only for the icon subtypes; typeView must be an ImageView there for the
                // cast to hold.
                if (bindSuccess) {
                    val icon = typeView as ImageView
                    val imageUrl: String? = item.imageUrl

                    Coil.imageLoader(icon.context).enqueue(
                        ImageRequest.Builder(
                            icon.context
                        ).data(imageUrl).target(icon).apply {
                            // This apply block runs while the request is built, so the click
                            // listener is attached right away, not when the image finishes
                            // loading.
                            typeView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    this@AvatarPanelVH.onExtendedItemClick(item.subtype, v)
                                }
                            })
                        }.build()
                    )
                }
            }

            // Shows the extended header and hides the postpartum and empty panels.
            timelineGroup?.setVisibility(View.VISIBLE)

            placeholderView.visibility = View.GONE
            emptyStateStub?.visibility = View.GONE

            titleView.visibility = View.VISIBLE
            weeksView.visibility = View.VISIBLE
        }
    }
}
