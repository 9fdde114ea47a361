package viewholders

import android.view.ViewGroup
import android.widget.CompoundButton
import app.tracking.BaseViewHolder
import com.britezo.layoutapi.presentation.viewmodel.OviaToggleElement
import com.britezo.pregnancy.R

/** A row with one on/off control (R.id.toggle) showing a toggle element. */
abstract class BaseSingleRowHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.toggle_row, null) {

    protected val toggle: CompoundButton = itemView.findViewById(R.id.toggle)

    abstract fun bindToggle(model: OviaToggleElement)
}
