/*
 * Binds one Device row in the device list. It chooses the row image by the device type, fills in
 * the title and description, and shows or hides the connected marker. It also makes the whole row
 * open a detail screen for that device.
 */
package com.dordevan.healthintegrations

import com.britezo.pregnancy.R
import analytics.Analytics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.imageLoader
import coil.request.ImageRequest
import com.britezo.ovia.data.model.Device
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import app.menu.BaseViewHolder
import app.menu.UiUtils

class DeviceViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.titleView)
    private val descriptionView: TextView = itemView.findViewById(R.id.descriptionView)
    private val connectedIcon: ImageView = itemView.findViewById(R.id.connectedIcon)
    private val imageView: ImageView = itemView.findViewById(R.id.imageView)

    override fun bind(o: Any?) {
        // The unchecked cast throws ClassCastException if the adapter passes anything other than a
        // Device, including null.
        val model = o as Device
        when (model.type) {
            0 -> {
                // Type 0 rows load their image from the model's image value asynchronously through
                // Coil's shared loader, which draws into imageView when the load finishes.
                imageView.context.imageLoader.enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(model.image)
                        .target(imageView)
                        .build()
                )
            }
            1 -> {
                // Type 1 is the Health Connect entry that DevicesFragment builds locally, so it
                // uses a bundled drawable instead of a remote image.
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, IntegrationsDrawableIds.healthConnectIcon))
            }
        }
        titleView.text = model.title
        descriptionView.text = model.description
        UiUtils.setVisibleOrInvisible(connectedIcon, model.isConnected)
        // The listener captures the model from this bind, so rebinding a recycled row replaces it
        // with the new device's listener.
        itemView.setOnClickListener { view ->
            if (model.type == 1) {
                Analytics.logScreen("NavToHealthConnect")
            }
            val intent = BaseFragmentHolderActivity.createIntentWithArguments(
                itemView.context,
                "DeviceInfoFragment",
                DeviceInfoFragment.createArguments(model)
            )
            view.context.startActivity(intent)
        }
    }
}
