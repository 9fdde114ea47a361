/*
 * Binds a TimelineHeader into the timeline's header panel: an avatar at the top, then one of three
 * states chosen by the header's flags. The pregnancy state shows trimester, weeks and days, and a
 * baby size grid; the empty state promotes cycle tracking; the postpartum state shows time since
 * birth and a parenting prompt. Every tap is forwarded to the AvatarPanelListener, including taps
 * on grid images once their image has loaded. Grid and prompt layouts sit in ViewStubs that are
 * inflated on the first bind that needs them, and later binds find the same views through
 * itemView. Each branch sets visibility on all shared views, so a recycled holder never shows
 * leftovers from another state.
 */
package com.britezo.pregnancy.ui.fragment.timeline

import app.menu.BaseViewHolder
import app.menu.UiUtils
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.ui.view.CircularImageView
import com.britezo.pregnancy.R
import com.dordevan.pregnancy.model.TimelineHeader
import com.dordevan.pregnancy.ui.fragment.BabySizeDialogFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.phrase.Phrase
import app.ui.errors.setAccessibilityLabel
import time.DateHelper
import app.trimester.TrimesterText
import icons.IconAction
import java.time.LocalDateTime

/**
 * The listener is passed in at construction and stays the same for the holder's life;
 * AvatarImageCallback also reads it through vh.listener.
 */
class AvatarPanelVH(itemView: View, private val listener: AvatarPanelListener) :
  BaseViewHolder(itemView) {
  private val avatarView: CircularImageView =
    itemView.findViewById(R.id.view_header_avatar_panel_avatar)
  private val trimesterView: TextView = itemView.findViewById(R.id.view_header_avatar_panel_trimester)
  private val weeksView: TextView = itemView.findViewById(R.id.view_header_avatar_panel_weeks)
  /**
   * Stays null until the first pregnancy bind, so the other branches' safe calls on it do nothing
   * before then.
   */
  private var babySizeGroup: Group? = null

  /**
   * Looked up once at construction by the same id that the branches later inflate as a ViewStub;
   * setting visibility on a ViewStub reaches its inflated layout, so this reference keeps working
   * after inflation.
   */
  private var postpartumResetView: View =
    itemView.findViewById(R.id.view_header_postpartum_reset)

  /**
   * Branch order matters: shouldShowEmpty is checked before isPostpartum, so a header with both
   * flags true gets the empty state, and only a header with both false gets the pregnancy state.
   */
  fun bind(data: TimelineHeader) {
    // A non-empty avatar URL is loaded by Picasso; an empty one shows the themed placeholder, with
    // labels that offer uploading instead of more actions.
    if (data.avatar.isNotEmpty()) {
      Picasso.get()
        .load(data.avatar)
        .into(avatarView)
      avatarView.contentDescription = avatarView.context.getString(R.string.profile_photo_content_desc)
      val customAction = avatarView.context.getString(R.string.more_actions)
      avatarView.setAccessibilityLabel(customAction)
    } else {
      avatarView.contentDescription = avatarView.context.getString(R.string.profile_photo_empty_content_desc)
      val customAction = avatarView.context.getString(R.string.upload_profile_photo)
      avatarView.setAccessibilityLabel(customAction)
      avatarView.setImageDrawable(UiUtils.getThemeDrawable(avatarView.context, R.drawable.ic_empty_avatar))
    }
    // The same emptiness test decides the tap, so the label read to accessibility users matches
    // what the tap does.
    avatarView.setOnClickListener {
      if (data.avatar.isEmpty()) {
        listener.onAddAvatar()
      } else {
        listener.onViewAvatar()
      }
    }
    if (!(data.isPostpartum || data.shouldShowEmpty)) {
      trimesterView.text = TrimesterText.formatTrimesterTitle(data.trimester, trimesterView.context)
      trimesterView.setContentDescription(
        Phrase
          .from(trimesterView.context, R.string.trimester_content_desc)
          .put("trimester",
            TrimesterText.getTrimesterLabel(data.trimester, trimesterView.context))
          .format()
          .toString()
      )


      // Kept as a local because the weekly update cell below reuses it in its description.
      val weeks =
        itemView.resources.getQuantityString(R.plurals.weeks_cap_num, data.weeks, data.weeks)
      // Days are appended only when non-zero: 12 weeks 3 days shows both parts, 12 weeks 0 days
      // shows the weeks part alone.
      if (data.days != 0) {
        val days = itemView.resources.getQuantityString(R.plurals.days_cap_num, data.days, data.days)
        weeksView.text = java.lang.String.format("%s, %s", weeks, days)
        weeksView.contentDescription = Phrase
          .from(weeksView.context, R.string.time_pregnant_weeks_days_content_desc)
          .put("weeks", weeks)
          .put("days", days)
          .format()
          .toString()
      } else {
        weeksView.text = java.lang.String.format("%s", weeks)
        weeksView.contentDescription = Phrase
          .from(weeksView.context, R.string.time_pregnant_weeks_content_desc)
          .put("weeks", weeks)
          .format()
          .toString()
      }

      // The stub exists only until its first inflation, after which this lookup returns null and
      // the lookup falls back to itemView. The inflated grid then lives inside itemView, so the
      // same ids still resolve.
      val viewStub = itemView.findViewById<ViewStub?>(R.id.view_header_baby_size_stub)
      val babySizeGridView =
        viewStub?.inflate()?.findViewById<View>(R.id.view_baby_size_grid) ?: itemView
      babySizeGroup = babySizeGridView.findViewById(R.id.grid_views_group)
      val babySizeView = babySizeGridView.findViewById<ImageView>(R.id.baby_size_grid_weekly)
      // The item's subtype picks the grid cell. Hand and foot cells bind icons directly; theme and
      // weekly cells get their image from item.imageUrl. Any other subtype maps to null and is
      // skipped.
      data.extendedHeaderItems.forEach { item ->
        var needLoad = true
        val view = when (item.subtype) {
          // hand size
          2059 -> {
            val handView = babySizeGridView.findViewById<ConstraintLayout>(R.id.baby_size_grid_hand_container)
            // Below week 8 a fixed early text is used; from week 8 the percent is read at index
            // weeks minus 8, so week 8 reads index 0 and week 20 reads index 12.
            handView.contentDescription = if (data.weeks < 8) {
              itemView.resources.getString(R.string.baby_hand_size_early_content_desc)
            } else {
              Phrase
                .from(itemView.resources, R.string.baby_hand_size_content_desc)
                .put("size_percent", BabySizeDialogFragment.SIZE_PERCENTS[data.weeks - 8].toInt())
                .format()
                .toString()
            }
            val handBackgroundView =
              babySizeGridView.findViewById<ImageView>(R.id.baby_size_grid_hand_background)
            val handForegroundView =
              babySizeGridView.findViewById<ImageView>(R.id.baby_size_grid_hand_foreground)
            // The trailing lambda forwards this cell's subtype, so a tap reports the hand subtype
            // to the listener.
            IconAction.bindIcon(handView, handBackgroundView, handForegroundView,
              item.subtype, data.weeks) {
              listener.onSizeSelected(item.subtype)
            }
            // no image
            needLoad = false
            handView
          }

          // foot size
          2062 -> {
            val footView = babySizeGridView.findViewById<ConstraintLayout>(R.id.baby_size_grid_foot_container)
            // Same week 8 cut-off and index offset as the hand cell.
            footView.contentDescription = if (data.weeks < 8) {
              itemView.resources.getString(R.string.baby_foot_size_early_content_desc)
            } else {
              Phrase
                .from(itemView.resources, R.string.baby_foot_size_content_desc)
                .put("size_percent", BabySizeDialogFragment.SIZE_PERCENTS[data.weeks - 8].toInt())
                .format()
                .toString()
            }
            val footBackgroundView =
              babySizeGridView.findViewById<ImageView>(R.id.baby_size_grid_foot_background)
            val footForegroundView =
              babySizeGridView.findViewById<ImageView>(R.id.baby_size_grid_foot_foreground)
            // needLoad is cleared after this call, so the foot cell, like the hand cell, is never
            // passed to Picasso.
            IconAction.bindIcon(footView, footBackgroundView, footForegroundView,
              item.subtype, data.weeks) {
              listener.onSizeSelected(item.subtype)
            }
            // no image
            needLoad = false
            footView
          }

          // size theme
          2057 -> {
            babySizeGridView.findViewById<ImageView>(R.id.baby_size_grid_theme).also {
              // The description is built from the item's title, so it reads whatever title the
              // header item carries.
              it.contentDescription =
                Phrase
                  .from(itemView.resources, R.string.baby_size_content_desc)
                  .put("baby_size", item.title)
                  .format()
                  .toString()
            }
          }

          // weekly update
          2063 -> babySizeView.also {
            // Reuses the weeks string from above, so the weekly update is described with the same
            // count that weeksView shows.
            it.contentDescription =
              Phrase
                .from(itemView.resources, R.string.weekly_update_content_desc)
                .put("weeks", weeks)
                .format()
                .toString()
          }
          else -> null
        }?.let {
          // Only theme and weekly cells reach this point with needLoad set, and both were looked
          // up as ImageView, which is what the cast relies on. Their click listener is attached by
          // the callback only after a successful load.
          if (needLoad) {
            Picasso
              .get()
              .load(item.imageUrl)
              .into(it as ImageView, AvatarImageCallback(
                it,
                this,
                item.subtype
              ))
          }
        }
      }
      // Visibility is reset in every branch because a holder bound to one state may later be
      // rebound to another.
      babySizeGroup?.visibility = View.VISIBLE
      postpartumResetView.visibility = View.GONE
      trimesterView.visibility = View.VISIBLE
      weeksView.visibility = View.VISIBLE
    } else if (data.shouldShowEmpty) {
      // Inflates the shared prompt stub if neither this branch nor the postpartum one has inflated
      // it yet; otherwise the views are found through itemView.
      val postpartumResetViewEmpty = itemView.findViewById<ViewStub?>(
        R.id.view_header_postpartum_reset
      )?.inflate() ?: itemView

      postpartumResetViewEmpty.findViewById<TextView>(R.id.view_header_postpartum_text).text =
        itemView.resources.getString(R.string.track_your_cycle)

      val childMenuButtonEmpty =
        postpartumResetViewEmpty.findViewById<MaterialButton>(R.id.view_header_postpartum_button)
      // Sets the cycle app label with its icon above the text.
      with(childMenuButtonEmpty) {
        text = context.getString(R.string.ovia)
        setCompoundDrawablesWithIntrinsicBounds(
          null,
          AppCompatResources.getDrawable(context, R.drawable.ic_app_fert_vector),
          null,
          null
        )
      }
      childMenuButtonEmpty.setOnClickListener { listener.onOvia() }

      postpartumResetViewEmpty.findViewById<Button>(R.id.view_header_postpartum_addPregnancy)
        .setOnClickListener { listener.onAddPregnancy() }

      val containerEmptyLayout =
        postpartumResetViewEmpty.findViewById<LinearLayout>(R.id.view_header_postpartum_reset_container)
          .apply {
            // Makes screen readers reach this container after the avatar.
            setAccessibilityTraversalAfter(avatarView.id)
            contentDescription = context.getString(R.string.track_your_cycle_fertility_content_desc)
            setAccessibilityLabel(itemView.resources.getString(R.string.download_the_app))
          }


      postpartumResetView.visibility = View.VISIBLE

      babySizeGroup?.visibility = View.GONE
      // INVISIBLE rather than GONE, so the trimester and weeks rows keep their space while hidden.
      trimesterView.visibility = View.INVISIBLE
      weeksView.visibility = View.INVISIBLE
    } else {
      trimesterView.text = itemView.resources.getString(R.string.postpartum)
      trimesterView.contentDescription = itemView.resources.getString(R.string.postpartum)

      // Measures from the baby's birth date to the current time, so the text depends on when the
      // bind runs; the pattern has two number slots and two text slots.
      val weeks = DateHelper.formatWeeksBetween(
        data.babyBirthDate,
        LocalDateTime.now(),
        "%d %s, %d %s",
        weeksView.resources
      )
      weeksView.text = weeks
      weeksView.contentDescription = Phrase
        .from(itemView.resources, R.string.time_postpartum_content_desc)
        .put("time", weeks)
        .format()
        .toString()

      // Uses the same stub as the empty branch, so whichever branch runs first inflates it and the
      // other reuses the inflated layout.
      val postpartumResetViewParenting = itemView.findViewById<ViewStub?>(
         R.id.view_header_postpartum_reset
       )?.inflate() ?: itemView

    postpartumResetViewParenting.apply {
      val trackBabyTextViewParenting =
        postpartumResetViewParenting.findViewById<TextView>(R.id.view_header_postpartum_text)
      trackBabyTextViewParenting.text =
        itemView.resources.getString(R.string.track_baby_growth)

      val childMenuButtonParenting =
        postpartumResetViewParenting.findViewById<MaterialButton>(R.id.view_header_postpartum_button)
      // Same button as in the empty branch, relabelled with the parenting text and icon.
      with(childMenuButtonParenting) {
        text = context.getString(R.string.ovia_parenting)
        setCompoundDrawablesWithIntrinsicBounds(
          null,
          AppCompatResources.getDrawable(context, R.drawable.ic_app_par_vector),
          null,
          null
        )
      }
      childMenuButtonParenting.setOnClickListener { listener.onParenting() }
      postpartumResetViewParenting.findViewById<Button>(R.id.view_header_postpartum_addPregnancy)
        .setOnClickListener { listener.onAddPregnancy() }
      val containerParentingLayout =
        postpartumResetViewParenting.findViewById<LinearLayout>(R.id.view_header_postpartum_reset_container)
          .apply {
            // Same reading order as the empty state: after the avatar.
            setAccessibilityTraversalAfter(avatarView.id)
            contentDescription =
              context.getString(R.string.track_baby_growth_parenting_content_desc)
            setAccessibilityLabel(itemView.resources.getString(R.string.download_the_app))
          }
    }

      postpartumResetView.visibility = View.VISIBLE

      babySizeGroup?.visibility = View.GONE
      // Unlike the empty state, these rows stay visible because they carry the postpartum label
      // and the time since birth.
      trimesterView.visibility = View.VISIBLE
      weeksView.visibility = View.VISIBLE
    }
  }

  /**
   * The cast throws if data is null or not a TimelineHeader.
   */
  override fun bind(data: Any?) {
    bind(data as TimelineHeader)
  }

  /**
   * Used for theme and weekly grid images loaded by Picasso. It holds the cell view, the owning
   * holder and the item's subtype, so the click it adds reports the right cell.
   */
  class AvatarImageCallback(
    private val view: View,
    private val vh: AvatarPanelVH,
    private val subtype: Int
  ) : Callback {
    override fun onSuccess() {
      // The click is wired only here, so a cell whose image never loads gets no new click listener
      // from this callback.
      view.setOnClickListener { vh.listener.onSizeSelected(subtype) }
    }

    /**
     * A failed load leaves the view's click listener as it was.
     */
    override fun onError(e: Exception) {
      // Ignore
    }
  }

}
