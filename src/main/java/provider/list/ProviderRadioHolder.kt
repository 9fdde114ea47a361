package provider.list

import app.menu.BaseViewHolder
import app.model.OviaCheckboxElement
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.annotation.LayoutRes
import provider.R

class ProviderRadioHolder(parent: ViewGroup) : BaseViewHolder<OviaCheckboxElement>(parent, layoutId) {

    /**
     * Nullable lookup: if the layout lacks this id, bind and init do nothing.
     */
    private val radioButton: RadioButton? = itemView.findViewById(R.id.provider_radio_button)

    override fun bind(model: OviaCheckboxElement) {
        radioButton?.isChecked = model.checked
    }

    init {
        // Not clickable, so the checked state changes only through bind.
        radioButton?.isClickable = false
    }

    companion object {
        @LayoutRes
        private val layoutId: Int = R.layout.view_provider_radio_cell
    }
}
