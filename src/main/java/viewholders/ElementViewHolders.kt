/*
 * Binds the leaf elements of a server-made cell. ViewHolderFactory picks one of these holders by
 * view type, and BaseGroupAdapter makes a new one for each element of a cell and binds it once.
 * The text and image holders cast the model and return early on any other type, and they draw the
 * element's background through bindBackgroundImage. The divider holder never returns early: any
 * model that is not a bold divider gets the thin height.
 */
package viewholders

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import app.tracking.ActionHandler
import app.tracking.BaseViewHolder
import coil.load
import com.britezo.layoutapi.presentation.viewmodel.OviaDividerElement
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaImageElement
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import com.britezo.pregnancy.R

/** A text or button element: its text, colours, weight, gravity and margins; a tap runs its action. */
class TextElementViewHolder(parent: ViewGroup, actionHandler: ActionHandler?) :
    BaseViewHolder(parent, R.layout.element_text, actionHandler) {

    private val textView = itemView as TextView

    override fun bind(model: Any?) {
        val element = model as? OviaElement ?: return
        bindBackgroundImage(itemView, element.actor(), element)
        // An element that is not an OviaTextElement has already had its background drawn above;
        // only the text steps below are skipped.
        val text = element as? OviaTextElement ?: return
        textView.text = text.text
        if (text.gravity != 0) textView.gravity = text.gravity
        // Zero means unset for the int fields. appliedColor carries a colour value, while
        // foregroundColor is a resource id; when both are set, the resource wins because it is
        // applied second.
        text.appliedColor?.let { textView.setTextColor(it.color) }
        if (text.foregroundColor != 0) textView.setTextColor(ContextCompat.getColor(textView.context, text.foregroundColor))
        if (text.backgroundColor != 0) textView.setBackgroundColor(ContextCompat.getColor(textView.context, text.backgroundColor))
        // Any non-null applied weight gives bold, whatever its value. Otherwise NORMAL is set
        // explicitly.
        textView.setTypeface(null, if (text.appliedFontWeight != null) Typeface.BOLD else Typeface.NORMAL)
        val density = textView.resources.displayMetrics.density
        textView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Margins are in dp, scaled by density: a 12 dp top margin at density 2.0 becomes 24
            // px, and a missing margin resets to 0.
            topMargin = ((text.appliedMarginTop?.dp ?: 0) * density).toInt()
            marginStart = ((text.appliedMarginStart?.dp ?: 0) * density).toInt()
            marginEnd = ((text.appliedMarginEnd?.dp ?: 0) * density).toInt()
        }
        // Text appearances run after the colours, so a style that defines a text colour replaces
        // them. textStyle, applied last, wins over titleStyle wherever both set the same
        // attribute.
        if (text.titleStyle != 0) textView.setTextAppearance(text.titleStyle)
        if (text.textStyle != 0) textView.setTextAppearance(text.textStyle)
    }
}

/** An image element, loaded from its url; a hidden one takes no room. */
class ImageElementViewHolder(parent: ViewGroup, actionHandler: ActionHandler?) :
    BaseViewHolder(parent, R.layout.element_image, actionHandler) {

    private val imageView = itemView as ImageView

    override fun bind(model: Any?) {
        val image = model as? OviaImageElement ?: return
        bindBackgroundImage(itemView, image.actor(), image)
        // GONE rather than INVISIBLE, so a hidden image takes no room; its url is still loaded.
        imageView.visibility = if (image.isVisible) View.VISIBLE else View.GONE
        imageView.contentDescription = image.description
        imageView.load(image.url())
    }
}

/** A divider; a bold one is thicker. */
class DividerViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.element_divider, null) {
    override fun bind(model: Any?) {
        val bold = (model as? OviaDividerElement)?.isBold == true
        itemView.updateLayoutParams<ViewGroup.LayoutParams> {
            // The height is 1 dp, or 2 dp when bold, truncated to pixels: at density 2.625 that is
            // 2 or 5 px, and at 0.75 the thin line would be 0 px, so coerceAtLeast keeps it at 1.
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (bold) 2f else 1f, itemView.resources.displayMetrics)
                .toInt().coerceAtLeast(1)
        }
    }
}
