package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.britezo.ovia.ui.view.ValidatedTextInputLayout
import com.britezo.pregnancy.R
import com.google.android.material.textfield.TextInputLayout

/**
 * View binding of layout/fragment_baby_nickname: the baby's nickname field, the partner's name and
 * email fields with their clear button, the submit button, the error summary and the loading
 * indicator.
 */
class FragmentBabyNicknameBinding private constructor(
    val root: View,
    val silName: TextInputLayout,
    val etName: EditText,
    val partnerEmailWrapper: ValidatedTextInputLayout,
    val tilEmail: EditText,
    val tilNickname: EditText,
    val ibClear: ImageButton,
    val btnSubmit: Button,
    val errorsView: ErrorSummaryBinding,
    val loadingIndicator: LoadingIndicatorBinding,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBabyNicknameBinding {
            val root = inflater.inflate(R.layout.fragment_baby_nickname, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentBabyNicknameBinding(
                root,
                root.requireViewById(R.id.sil_name),
                root.requireViewById(R.id.et_name),
                root.requireViewById(R.id.partner_email_wrapper),
                root.requireViewById(R.id.til_email),
                root.requireViewById(R.id.til_nickname),
                root.requireViewById(R.id.ib_clear),
                root.requireViewById(R.id.btn_submit),
                ErrorSummaryBinding(root.requireViewById(R.id.error_summary_layout)),
                LoadingIndicatorBinding(root.requireViewById(R.id.loading_indicator)),
            )
        }
    }
}

/** View binding of the error summary: a title, a label, then one row per error. */
class ErrorSummaryBinding(val errorSummaryLayout: LinearLayout) {
    val root: LinearLayout get() = errorSummaryLayout
    val tvErrorTopTitle: TextView = errorSummaryLayout.requireViewById(R.id.tv_error_top_title)
    val tvErrorTopLabel: TextView = errorSummaryLayout.requireViewById(R.id.tv_error_top_label)
}

/** View binding of the loading indicator. */
class LoadingIndicatorBinding(val root: View)
