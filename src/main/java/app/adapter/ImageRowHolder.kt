package app.adapter

import android.view.View
import android.widget.ImageView
import app.menu.BaseViewHolder
import coil.load
import com.britezo.layoutapi.presentation.viewmodel.OviaImageElement

/**
 * Binds an image element to an ImageView that already stands in a cell's layout: the image is
 * loaded from the element's url, and a hidden element hides the view.
 */
class ImageRowHolder private constructor(private val imageView: ImageView) : BaseViewHolder(imageView) {

    override fun bind(o: Any?) {
        val image = o as? OviaImageElement ?: return
        imageView.visibility = if (image.isVisible) View.VISIBLE else View.GONE
        imageView.contentDescription = image.description
        imageView.load(image.url())
    }

    companion object {
        @JvmStatic
        fun from(imageView: ImageView): ImageRowHolder = ImageRowHolder(imageView)
    }
}
