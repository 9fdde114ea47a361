/*
 * Shows the checked state of an OviaCheckboxElement as a radio button; the holder is built without
 * an action handler.
 */
package provider.list

import app.tracking.BaseViewHolder
import com.britezo.layoutapi.presentation.viewmodel.OviaCheckboxElement
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.annotation.LayoutRes
import provider.R

class ProviderRadioHolder(parent: ViewGroup) : BaseViewHolder(parent, layoutId, null) {

    /**
     * This is null when the layout lacks the id, and every use then does nothing.
     */
    private val radioButton: RadioButton? = itemView.findViewById(R.id.provider_radio_button)

    override fun bind(model: Any?) {
        val element = model as? OviaCheckboxElement ?: return
        radioButton?.isChecked = element.isChecked
    }

    init {
        // Taps cannot toggle the button, so its state changes only through bind.
        radioButton?.isClickable = false
    }

    companion object {
        @LayoutRes
        private val layoutId: Int = R.layout.view_provider_radio_cell
    }
}
