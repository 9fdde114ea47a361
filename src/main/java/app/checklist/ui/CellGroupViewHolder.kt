/*
 * Lays out a group of cell items in a vertical, centered LinearLayout and loads an optional
 * background image for the whole group with Coil. The inherited container is set up once at
 * construction, and padding, child margins and the background are applied through overridden
 * BaseGroupAdapter hooks. Each holder keeps at most one background request and cancels it on every
 * rebind.
 */
package app.checklist.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.drawable.toBitmap
import app.tracking.ActionHandler
import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import com.britezo.layoutapi.presentation.viewmodel.OviaCell
import com.britezo.layoutapi.presentation.viewmodel.OviaContainerElement
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaImageElement
import com.britezo.ovia.domain.model.OviaActor
import viewholders.BaseGroupAdapter
import viewholders.ViewHolderFactory

class CellGroupViewHolder(
    parent: ViewGroup,
    items: List<ItemModel>,
    actionHandler: ActionHandler
) : BaseGroupAdapter(parent, items, actionHandler) {

    /**
     * Handle of the current Coil request, kept so that a rebind can dispose of it before a new
     * load starts.
     */
    private var backgroundRequest: Disposable? = null

    init {
        container.apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
    }

    override fun createViewHolderFactory(): ViewHolderFactory =
        ChecklistViewHolderFactory(actionHandler)

    /**
     * Only the bottom padding comes from the inherited padding value, and the other three sides
     * are forced to zero.
     */
    override fun applyPadding() {
        with(container) {
            setPadding(0, 0, 0, padding)
        }
    }

    /**
     * Non-container children have all their margins reset to zero, while container children keep
     * theirs. The cast requires the child to sit in a LinearLayout, and assigning layoutParams
     * back applies the change.
     */
    override fun applyChildMargins(childView: View, childData: OviaElement, index: Int) {
        if (childData !is OviaContainerElement) {
            val layoutParams = childView.layoutParams
            (layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, 0)
            childView.layoutParams = layoutParams
        }
    }

    override fun bindBackgroundImage(
        view: View,
        actor: OviaActor?,
        model: ItemModel
    ) {
        super.bindBackgroundImage(view, actor, model)
        // Cancelling first keeps a recycled holder from receiving an image meant for a previous
        // cell.
        backgroundRequest?.dispose()
        backgroundRequest = null
        // The model must be an OviaCell. A missing backgroundImage element, a different element
        // class or an empty URL means no request is made, and the background stays as super left
        // it.
        val image = (model as OviaCell)
            .elementCollection
            .firstOrNull { it.type() == "backgroundImage" } as? OviaImageElement
        val url = image?.url().orEmpty()
        if (url.isNotEmpty()) {
            val imageRequest = ImageRequest.Builder(view.context)
                .data(url)
                .target(BackgroundImageCallback(view, this))
                .build()
            backgroundRequest = view.context.imageLoader.enqueue(imageRequest)
        }
    }

    private class BackgroundImageCallback(
        private val view: View,
        private val holder: CellGroupViewHolder
    ) : Target {
        override fun onSuccess(result: Drawable) {
            // For example, a 400 by 1000 pixel image gives a 400 by 600 bitmap cut from the
            // top-left corner, which is then stretched to fill the container.
            val originalDrawable = result.toBitmap()
            // Only the top 60% of the image is used as the background
            val croppedHeight = (originalDrawable.height * 0.60).toInt()
            val croppedBitmap = Bitmap.createBitmap(originalDrawable, 0, 0, originalDrawable.width, croppedHeight)
            val drawable = BitmapDrawable(view.context.resources, croppedBitmap)
            drawable.gravity = Gravity.FILL

            holder.container.background = drawable
        }

        override fun onStart(placeholder: Drawable?) {}
        override fun onError(error: Drawable?) {}
    }
}
