/*
 * Inflates the appointment form layout and returns its root along with a reference to each form
 * view, so the fragment fills and reads fields without looking them up again. The private
 * constructor makes the companion's inflate the only way to build one, so every lookup happens
 * once, right after inflation.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.britezo.pregnancy.R

/**
 * Binding of layout/fragment_appointment, the older appointment form: date and time fields, the
 * reminder and doctor type dropdowns, the tests and health plan rows (the health plan one in a
 * section that can be hidden), the note and the save button.
 */
class FragmentAppointmentBinding private constructor(
    val root: View,
    val date: TextView,
    val time: TextView,
    val reminder: AutoCompleteTextView,
    val doctorType: AutoCompleteTextView,
    val tests: TextView,
    val healthPlan: TextView,
    val hideableSection: View,
    val note: EditText,
    val saveButton: Button,
    val dateLayout: TextInputLayout,
    val timeLayout: TextInputLayout,
    val reminderLayout: TextInputLayout,
    val doctorTypeLayout: TextInputLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAppointmentBinding {
            // Passing false makes inflate return the layout's own root rather than the parent,
            // while the parent still supplies the layout params.
            val root = inflater.inflate(R.layout.fragment_appointment, parent, false)
            // With a null parent, a request to attach is ignored and the root stays detached.
            if (attachToParent) parent?.addView(root)
            // Each requireViewById throws if the layout lacks that id, so a renamed or removed
            // view fails here at inflation rather than later. doctorTypeLayout is read from the
            // doctor_type_container id.
            return FragmentAppointmentBinding(
                root,
                root.requireViewById(R.id.date),
                root.requireViewById(R.id.time),
                root.requireViewById(R.id.reminder),
                root.requireViewById(R.id.doctor_type),
                root.requireViewById(R.id.tests),
                root.requireViewById(R.id.health_plan),
                root.requireViewById(R.id.hideable_section),
                root.requireViewById(R.id.note),
                root.requireViewById(R.id.save_button),
                root.requireViewById(R.id.date_layout),
                root.requireViewById(R.id.time_layout),
                root.requireViewById(R.id.reminder_layout),
                root.requireViewById(R.id.doctor_type_container),
            )
        }
    }
}
