/*
 * Gives typed access to the doctor or hospital form's views. inflate creates the layout without
 * attaching it, adds it to parent when asked, and fetches each child with requireViewById, which
 * throws IllegalArgumentException when an id is absent. So every property is set once a binding
 * exists, and each lookup's view type comes from the constructor parameter it fills.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.britezo.ovia.ui.view.ValidatedTextInputLayout
import com.britezo.pregnancy.R
import com.google.android.material.textfield.TextInputLayout

/**
 * View binding of layout/fragment_doctor_provider: the doctor or hospital form's fields (name,
 * title, specialty, state, hospital, email, phone) and its content and progress views.
 */
class FragmentDoctorProviderBinding private constructor(
    val root: View,
    val contentLayout: View,
    val progressLayout: View,
    val doctorNameField: View,
    val doctorTitleField: View,
    val doctorSpecialtyField: View,
    val nameInput: EditText,
    val stateLayout: TextInputLayout,
    val stateInput: AutoCompleteTextView,
    val hospitalLayout: TextInputLayout,
    val hospitalInput: EditText,
    val emailLayout: ValidatedTextInputLayout,
    val emailInput: EditText,
    val phoneLayout: ValidatedTextInputLayout,
    val phoneInput: EditText,
) {
    /**
     * There is no bind from an existing view, so a binding only comes from a fresh inflate.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDoctorProviderBinding {
            val root = inflater.inflate(R.layout.fragment_doctor_provider, parent, false)
            // With a null parent nothing is added even when attachToParent is true; the root is
            // returned unattached.
            if (attachToParent) parent?.addView(root)
            // Arguments follow the constructor's order, so swapping two of one type, such as
            // nameInput and hospitalInput, would compile but bind the wrong views.
            return FragmentDoctorProviderBinding(
                root,
                root.requireViewById(R.id.contentLayout),
                root.requireViewById(R.id.progressLayout),
                root.requireViewById(R.id.doctorNameField),
                root.requireViewById(R.id.doctorTitleField),
                root.requireViewById(R.id.doctorSpecialtyField),
                root.requireViewById(R.id.nameInput),
                root.requireViewById(R.id.stateLayout),
                root.requireViewById(R.id.stateInput),
                root.requireViewById(R.id.hospitalLayout),
                root.requireViewById(R.id.hospitalInput),
                root.requireViewById(R.id.emailLayout),
                root.requireViewById(R.id.emailInput),
                root.requireViewById(R.id.phoneLayout),
                root.requireViewById(R.id.phoneInput),
            )
        }
    }
}
