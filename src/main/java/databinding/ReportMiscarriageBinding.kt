/*
 * Inflates the loss report layout and looks up its three views by id with requireViewById, which
 * throws when an id is missing, so a built binding holds all of them.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import com.britezo.ovia.ui.view.SettingsFieldView
import com.britezo.pregnancy.R

/**
 * Binding of layout/report_miscarriage: the loss date field, the loss type spinner and the submit
 * button.
 */
class ReportMiscarriageBinding private constructor(
    val root: View,
    val dateField: SettingsFieldView,
    val lossTypeSpinner: Spinner,
    val submitButton: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReportMiscarriageBinding {
            val root = inflater.inflate(R.layout.report_miscarriage, parent, false)
            // The safe call leaves the root unattached when parent is null, whatever
            // attachToParent says.
            if (attachToParent) parent?.addView(root)
            return ReportMiscarriageBinding(
                root,
                root.requireViewById(R.id.date_field),
                root.requireViewById(R.id.loss_type_spinner),
                root.requireViewById(R.id.submit_button),
            )
        }
    }
}
