/*
 * Contact cell with a photo and six text fields, registered in init under the element types they
 * show. Child binding adds one rule after the base bind: the phone row is shown or removed
 * depending on whether its element has text.
 */
package provider.list

import app.menu.BaseViewHolder
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.menu.UiUtils
import app.tracking.ActionHandler
import provider.R

class ProviderContactHolder(
    parent: ViewGroup,
    actionHandler: ActionHandler?
) : ProviderChildHolder(parent, layoutId, actionHandler) {

    override fun bindChild(viewHolder: BaseViewHolder, childModel: OviaElement) {
        super.bindChild(viewHolder, childModel)

        // Only the phone element gets this rule; a text element with "" or null text hides the
        // row, and any view type other than 1 keeps it visible.
        if ("providerLocationPhone" == childModel.type()) {
            val isHidden: Boolean
            // type 1: text element
            if (childModel.viewType() == 1) {
                val cs = (childModel as? OviaTextElement)?.text
                isHidden = cs.isNullOrEmpty()
            } else {
                isHidden = false
            }
            UiUtils.setVisibleOrGone(viewHolder.itemView, !isHidden)
        }
    }

    init {
        bindImageView("providerImage", R.id.imageView_photo)
        bindTextView("providerNameAndDegree", R.id.provider_name_degree)
        bindTextView("providerSpecialty", R.id.contact_speciality)
        bindTextView("providerLocationIcon", R.id.location_icon)
        bindTextView("providerLocationName", R.id.contact_location_name)
        bindTextView("providerLocationAddress", R.id.provider_location_address)
        // Each key must match the type string of an element in the cell, or that element is
        // skipped during bind.
        bindTextView("providerLocationPhone", R.id.provider_location_phone)
    }

    companion object {
        @LayoutRes
        private val layoutId: Int = R.layout.view_provider_contact_cell
    }
}
