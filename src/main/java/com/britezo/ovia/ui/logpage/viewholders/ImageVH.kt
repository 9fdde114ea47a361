/*
 * Shows an image row with an add-or-replace button, both driven by a string held in the bound
 * model's state. bindModel first applies the theme colours to the button. It then either hides the
 * image, or loads it with Picasso from a network URL or directly from a local URI. Taps on the
 * button run the model's command, and taps on the image open a full-screen viewer.
 */
package com.britezo.ovia.ui.logpage.viewholders

import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import app.logpage.StringValueState
import app.menu.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.utils.ThemeUtils
import com.squareup.picasso.Picasso
import com.britezo.pregnancy.R
import logpage.rows.ImageModel

class ImageVH(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    private val imageView: ImageView

    private val button: MaterialButton

    /**
     * Set by bindModel and read by both the button click and the image tap listener, so a bind
     * must come before any tap.
     */
    private lateinit var model: ImageModel

    init {
        imageView = itemView.findViewById(R.id.image_view)
        button = itemView.findViewById(R.id.image_action_button)
        button.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        model.command?.execute()
    }

    override fun bind(model: Any) {
        bindModel(model as ImageModel)
    }

    fun bindModel(model: ImageModel) {
        this.model = model
        val accentDarkColor =
            ThemeUtils.getThemeColor(itemView.context, model.colorAttrs.accentDarkColorAttr)
        val accentLightColor =
            ThemeUtils.getThemeColor(itemView.context, model.colorAttrs.accentLightColorAttr)
        button.setTextColor(accentDarkColor)
        button.rippleColor = ColorStateList.valueOf(accentLightColor)
        // The state must be a StringValueState or the cast throws; null or empty text counts as
        // having no image.
        if ((model.state as StringValueState).displayValue.isNullOrEmpty()) {
            imageView.visibility = View.GONE
            button.text = itemView.context.getString(R.string.add_image)
            // Cancels any load still pending for this recycled ImageView, so a picture from an
            // earlier row cannot arrive in it later.
            Picasso.get().cancelRequest(imageView)
        } else {
            button.text = itemView.context.getString(R.string.replace_image)
            if (URLUtil.isNetworkUrl((model.state as StringValueState).displayValue)) {
                Picasso.get()
                    .load((model.state as StringValueState).displayValue)
                    .resizeDimen(R.dimen.image_width, R.dimen.image_height)
                    .centerInside()
                    .into(imageView)
            } else {
                // Strings that are not network URLs are parsed as a URI and set directly, after
                // cancelling any pending Picasso load that would otherwise overwrite them.
                Picasso.get().cancelRequest(imageView)
                imageView.setImageURI(Uri.parse((model.state as StringValueState).displayValue))
            }
            imageView.setOnClickListener {
                OviaImageViewActivity.start(
                    itemView.context, Uri.parse((model.state as StringValueState).displayValue)
                )
            }
            imageView.visibility = View.VISIBLE
        }
    }

    companion object {
        val layoutRes: Int = R.layout.view_image
    }
}
