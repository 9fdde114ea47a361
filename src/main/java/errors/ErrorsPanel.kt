package errors

import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.britezo.pregnancy.R
import databinding.ErrorsBinding

/**
 * Shows the errors panel of a form: its title rows stay, the rows of an earlier attempt are
 * dropped and one row is added per message; the form then scrolls back up to the panel.
 */
fun showErrors(errorsView: ErrorsBinding, errors: List<String>, scrollView: ScrollView) {
    val layout = errorsView.root
    layout.visibility = View.VISIBLE
    layout.removeViews(2, layout.childCount - 2)
    val inflater = LayoutInflater.from(layout.context)
    errors.forEach { error ->
        val row = inflater.inflate(R.layout.error_item, layout, false) as TextView
        row.text = error
        layout.addView(row)
    }
    scrollView.post { scrollView.smoothScrollTo(0, layout.top) }
}
