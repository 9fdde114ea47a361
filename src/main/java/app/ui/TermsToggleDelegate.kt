package app.ui

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.britezo.pregnancy.R

/**
 * A consent toggle (layout terms_toggle) seen from its root: the checkbox, its label (set here to
 * the given text unless it is empty) and an error line. Checking the box clears the error.
 */
class TermsToggleDelegate(view: View, label: String) {
    val checkBox: CheckBox = view.findViewById(R.id.terms_checkbox)
    val textView: TextView = view.findViewById(R.id.terms_text)
    private val errorView: TextView = view.findViewById(R.id.terms_error)

    init {
        if (label.isNotEmpty()) {
            textView.text = label
        }
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                errorView.visibility = View.GONE
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        checkBox.isEnabled = enabled
        textView.isEnabled = enabled
    }

    fun showError(message: String) {
        errorView.text = message
        errorView.visibility = View.VISIBLE
    }
}
