/*
 * Feeds the two-page header pager: position 0 shows the avatar panel and position 1 the timeline
 * header card, unless the header asks for the empty state, when a single avatar page is shown.
 * setHeader stores the model and redraws every page. Each bind hands the same header to its holder
 * and, for a non-empty header, builds a spoken page description from the page index and the
 * current item count.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.menu.BaseViewHolder
import com.dordevan.pregnancy.model.TimelineHeader
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

class HeaderPagerAdapter(
    private val headerActionListener: PregnancyTimelineListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var header: TimelineHeader? = null

    /**
     * The view type equals the position, so onCreateViewHolder can choose the layout from the page
     * index alone.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun setHeader(header: TimelineHeader) {
        this.header = header
        notifyDataSetChanged()
    }

    /**
     * Before setHeader is called the header is null, so two pages are counted.
     */
    override fun getItemCount(): Int {
        return if (header?.shouldShowEmpty == true) {
            1
        } else {
            2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // In the empty state every page uses the avatar layout, whatever its view type.
        return if ((header != null && header?.shouldShowEmpty == true) || viewType == 0) {
            val view = inflater.inflate(R.layout.item_big_ass_avatar, parent, false)
            AvatarPanelVH(view, headerActionListener)
        } else if (viewType == 1) {
            val view = inflater.inflate(R.layout.item_pregnancy_timeline_header, parent, false)
            TimelineHeaderViewHolder(view, headerActionListener)
        } else {
            val view = inflater.inflate(R.layout.item_big_ass_avatar, parent, false)
            AvatarPanelVH(view, headerActionListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseViewHolder, position)
    }

    fun bindHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        header?.let { head ->
            holder.bind(head)
            // A result of -1 means no description is set, as in the empty state. Example: the
            // header page at position 1 of two reads page_count 2 and page_total 2.
            val accessibilityResId = when {
                holder is AvatarPanelVH && !head.isPostpartum && !head.shouldShowEmpty -> R.string.avatar_panel_pregnancy_description
                holder is AvatarPanelVH && head.isPostpartum && !head.shouldShowEmpty -> R.string.avatar_panel_postpartum_description
                holder is TimelineHeaderViewHolder && !head.isPostpartum && !head.shouldShowEmpty -> R.string.timeline_header_pregnancy_description
                holder is TimelineHeaderViewHolder && head.isPostpartum && !head.shouldShowEmpty -> R.string.timeline_header_postpartum_description
                else -> -1
            }
            if (accessibilityResId != -1) {
                holder.itemView.contentDescription = Phrase.from(
                    holder.itemView.context,
                    accessibilityResId
                )
                    .put("page_count", position + 1)
                    .put("page_total", itemCount).format().toString()
            }
        }
    }

    companion object {
        const val SPACING = 8
    }

}
