/*
 * Provides a timeline row holder that inflates the timelineItem layout, reports fixed swipe and
 * fade settings to the animation code, and identifies itself by the id it was created with. The
 * Factory fills in defaults, and the init block copies the id and selection flag into private
 * state.
 */
package app.timeline.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britezo.pregnancy.R
import app.timeline.items.AnimatedItem
import app.timeline.items.ItemSelection
import com.britezo.ovia.timeline.ui.viewholders.TimelineViewHolder

class TimelineItemViewHolder(
    view: View,
    private val showHeader: Boolean,
    private val showFooter: Boolean,
    uniqueId: Int,
    isSelected: Boolean,
    private val always: Boolean,
) : TimelineViewHolder(view), AnimatedItem, ItemSelection {

    companion object Factory {
        fun create(
            parent: ViewGroup,
            showHeader: Boolean = false,
            showFooter: Boolean = false,
            uniqueId: Int = -1,
            isSelected: Boolean = false,
            always: Boolean = false,
        ): TimelineItemViewHolder {
            // Inflated with attachToRoot false, because RecyclerView attaches holder views itself.
            val v: View = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.timelineItem,
                    parent, false
                )
            return TimelineItemViewHolder(
                v, showHeader, showFooter, uniqueId, isSelected, always
            )
        }
    }

    /**
     * These initializers must stay above the init block, since Kotlin runs them in textual order.
     * Moving init above them would let 0 and false overwrite the constructor values.
     */
    private var uniqueId: Int = 0
    private var selected: Boolean = false

    override fun isSwipeable(): Boolean = true

    override fun getAnimationDelay(): Long = 0L

    override fun getFadeStart(): Float = 0.0f

    override fun getFadeEnd(): Float = 0.5f

    override fun getChildren(): List<ItemSelection> = listOf(this)

    override fun bind(o: Any?) = bind2(o)

    override fun bind2(item: Any?) {

    }

    override fun onAnimationUpdate(isALlow: Boolean, firstPos: Float, second: Long) {
    }

    override fun getUniqueId(): Int = uniqueId

    /**
     * Returns the creation id, not the adapter position, so the default -1 from create comes back
     * here.
     */
    override fun getItemPosition(): Int = uniqueId

    override fun getItemView(): View = itemView


    init {

        this.uniqueId = uniqueId
        selected = isSelected
    }
}
