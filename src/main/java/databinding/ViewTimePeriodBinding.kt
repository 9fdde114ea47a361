package databinding

import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.britezo.pregnancy.R

/**
 * Binding of layout/view_time_period: the start, end and duration pickers, the fields shown once
 * a period is begun (container) and its save (primary) and clear (secondary) buttons.
 */
class ViewTimePeriodBinding private constructor(
    val root: View,
    val startPicker: TextView,
    val endPicker: TextView,
    val totalPicker: TextView,
    val container: View,
    val primaryButton: MaterialButton,
    val secondaryButton: MaterialButton,
) {
    companion object {
        @JvmStatic
        fun bind(root: View): ViewTimePeriodBinding = ViewTimePeriodBinding(
            root,
            root.requireViewById(R.id.start_picker),
            root.requireViewById(R.id.end_picker),
            root.requireViewById(R.id.total_picker),
            root.requireViewById(R.id.container),
            root.requireViewById(R.id.save_button),
            root.requireViewById(R.id.clear_button),
        )
    }
}
