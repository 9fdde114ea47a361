/*
 * A Material text field that keeps autofill, keyboard suggestions and the long-press menu away
 * from its text, with the overlay style wrapped into its context before the superclass is built.
 */
package com.britezo.ovia.ui.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import com.britezo.pregnancy.R

public class NoAutofillOrPasteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : TextInputEditText(
    MaterialThemeOverlay.wrap(
        context,
        attrs,
        defStyleAttr,
        R.style.editTextOverlayStyle
    ),
    attrs,
    defStyleAttr
) {
    /**
     * Reporting AUTOFILL_TYPE_NONE tells the framework the view holds no autofillable value;
     * importantForAutofill in init also keeps autofill services off it.
     */
    override fun getAutofillType(): Int {
        return AUTOFILL_TYPE_NONE
    }

    init {
        inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
        // With long click off, the long press that starts text selection and its paste action
        // cannot fire.
        isLongClickable = false
        importantForAutofill = IMPORTANT_FOR_AUTOFILL_NO
    }
}
