/*
 * Draws a link row from a LinkItemModel and reports how much of the row is on screen, so the
 * scroll listener can trigger the model's onVisible. bindModel sets the icon, title, optional
 * subtitle, badge, row visibility and padding, and clicks pass the bound model to the listener.
 * getVisibleFraction compares the row's global visible rectangle with its parent's.
 * onVisibilityChanged calls onVisible only when the 0.9 threshold is reported as visible. The
 * model must be bound before clicks, visibility callbacks or getItemKey.
 */
package ui.more.adapter

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.branding.theme.icons.IconSet
import com.britezo.ovia.utils.ThemeUtils
import app.menu.BaseViewHolder
import items.LinkItemModel
import com.britezo.pregnancy.R
import video.VideoAttachable
import video.ViewAttachListener

internal class ItemViewHolder(itemView: View, private val clickListener: MoreItemClickListener) :
    BaseViewHolder(
        itemView
    ), View.OnClickListener, VideoAttachable {

    private lateinit var model: LinkItemModel

    private val imageView: ImageView = itemView.findViewById(R.id.itemIcon)
    private val titleView: TextView = itemView.findViewById(R.id.itemTitle)
    private val subtitleView: TextView = itemView.findViewById(R.id.itemSubtitle)
    private val badgeView: TextView = itemView.findViewById(R.id.itemBadge)

    private var visibilityListener: ViewAttachListener? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(data: Any?) {
        bindModel(data as LinkItemModel)
    }

    fun bindModel(model: LinkItemModel) {
        this.model = model
        imageView.setImageResource(IconSet.INSTANCE.icons.getIconResourceByName(model.icon()))
        titleView.text = model.title()
        // The theme's primary text color is the fallback whenever the model supplies no title or
        // subtitle color.
        val defaultTextColor = ThemeUtils.resolveColor(
            itemView.context, android.R.attr.textColorPrimary
        )
        val titleColor = model.titleColor()
        titleView.setTextColor(titleColor?.color ?: defaultTextColor)
        val horizontalPadding = itemView.resources
            .getDimensionPixelOffset(R.dimen.horizontalPadding)
        val verticalPadding: Int
        // A row without a subtitle hides it and uses the plain vertical padding. A row with one
        // shows it and uses the larger padding resource.
        if (model.subtitle().isNullOrEmpty()) {
            subtitleView.visibility = View.GONE
            verticalPadding = itemView.resources
                .getDimensionPixelOffset(R.dimen.verticalPadding)
        } else {
            subtitleView.visibility = View.VISIBLE
            verticalPadding = itemView.resources
                .getDimensionPixelOffset(R.dimen.verticalPaddingWithSubtitle)
            subtitleView.text = model.subtitle()
            val subtitleColor = model.subtitleColor()
            subtitleView.setTextColor(subtitleColor?.color ?: defaultTextColor)
        }
        badgeView.visibility = if (model.showBadge()) View.VISIBLE else View.GONE
        // Visible rows get match-parent width and wrap-content height (-1 and -2). Hidden rows
        // also get 0 by 0 layout params, so they take no space in the list.
        if (model.isVisible()) {
            itemView.layoutParams = RecyclerView.LayoutParams(-1, -2)
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        }
        itemView.setPadding(
            horizontalPadding, verticalPadding, horizontalPadding,
            verticalPadding
        )
    }

    override fun onClick(v: View) {
        clickListener.onItemClick(v, model)
    }

    /**
     * The scroll listener skips any holder whose key is -1, so this hash decides whether the row
     * takes part in visibility checks.
     */
    override fun getItemKey(): Int {
        return model.hashCode()
    }

    private val visibleRect: Rect
        get() {
            val result = Rect()
            itemView.getGlobalVisibleRect(result, Point())
            return result
        }

    private val parentVisibleRect: Rect?
        get() {
            return if (itemView.parent == null) {
                null
            } else {
                val result = Rect()
                (itemView.parent as View).getGlobalVisibleRect(result, Point())
                result
            }
        }

    override fun onVisibilityChanged(visible: Boolean, threshold: Float) {
        // This is an exact match on the upper threshold the adapter passes (0.9). The lower 0.3
        // fade-out call therefore never triggers onVisible.
        if (visible && threshold == 0.9f) {
            model.onVisible()
        }
    }

    override fun getVisibleFraction(): Float {
        val myRect: Rect = visibleRect
        val parentRect: Rect? = parentVisibleRect

        // The fraction is zero when there is no parent, or when the parent rectangle neither
        // contains nor intersects the row's rectangle. Otherwise it is visible area over the
        // view's full area. Example: a 100 by 200 row with 100 by 50 on screen gives 5000 / 20000
        // = 0.25. A row with zero area counts as fully visible, giving 1.
        val visibilityRatio: Float = if (parentRect == null || !parentRect.contains(myRect) && !parentRect.intersect(
                myRect
            )
        ) {
            0f // Item not visible on screen at all
        } else {
            val visibleArea: Float = (myRect.height() * myRect.width()).toFloat()
            val totalArea: Float = (itemView.width * itemView.height).toFloat()
            if (totalArea <= 0f)
                1f
            else
                visibleArea / totalArea
        }
        return visibilityRatio
    }

    override fun setAttachListener(listener: ViewAttachListener?) {
        visibilityListener = listener
    }
}
