package errors

import android.view.LayoutInflater
import android.widget.TextView
import com.britezo.pregnancy.R
import databinding.ErrorSummaryBinding

/**
 * Fills the error summary: its title and label stay, the rows of an earlier attempt are dropped
 * and one row is added per message.
 */
fun showErrors(errorsView: ErrorSummaryBinding, errors: List<String>) {
    val layout = errorsView.errorSummaryLayout
    layout.removeViews(2, layout.childCount - 2)
    val inflater = LayoutInflater.from(layout.context)
    errors.forEach { error ->
        val row = inflater.inflate(R.layout.error_item, layout, false) as TextView
        row.text = error
        layout.addView(row)
    }
}
