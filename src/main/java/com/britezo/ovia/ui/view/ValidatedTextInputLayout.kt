/*
 * Extends TextInputLayout with validation, error styling, a required-field hint and a password
 * toggle, inside a theme overlay built from the same style that the init block reads its custom
 * attributes from. setValidator stores an InputValidator and installs a text watcher that clears
 * the error once the text is valid or empty, plus an optional focus listener that validates on
 * blur. showValidationError turns the validator's result into a message and assigns it to error,
 * so the setError override is the single place that fires errorStateChangeCallback and recolors
 * the box, hint, counter and error icon. onFinishInflate applies the font and, when requested by
 * attribute, the required hint; the hint's accessibility delegate is wrapped only while
 * requiredHintEnabled is set. setPasswordField links the end icon to a visibility toggle with
 * spoken announcements.
 */
package com.britezo.ovia.ui.view

import app.ui.errors.setAccessibilityLabel
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import com.britezo.fonts.Font
import com.britezo.ovia.utils.SimpleTextWatcher
import com.britezo.pregnancy.R
import app.spans.SpanUtils
import app.validation.DateValidator
import app.validation.InputValidator
import app.validation.PostalCodeValidator

/**
 * A TextInputLayout that manages the latest error state, color states for error and normal state,
 * supports simple validation for a TextInputEditText. It's possible to use Required symbol as hint
 * via [applyRequiredHint] method
 */
class ValidatedTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.textInputStyle
) : TextInputLayout(
    MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, R.style.Widget_Ovia_TextInputLayout),
    attrs,
    defStyleAttr
) {

    /**
     * Stays null until setValidator; while null, isValid returns true and getErrorSummaryMessage
     * returns null.
     */
    private var validator: InputValidator? = null

    private val normalBoxColor = ContextCompat.getColor(this.context, R.color.grey_100)
    private val errorBoxColor = ContextCompat.getColor(this.context, R.color.red_100)
    /**
     * Starts false, so the first toggle click reveals the password.
     */
    private var passwordVisible: Boolean = false

    /**
     * Called from setError only when the new error differs from the current one, with true for a
     * non-empty error and false for null or empty.
     */
    var errorStateChangeCallback: ((Boolean) -> Unit)? = null

    private val defaultTextColors: ColorStateList? =
        ContextCompat.getColorStateList(this.context, R.color.ovia_textinputlayout_color_selector)

    private val errorTextColors = ContextCompat
        .getColorStateList(this.context, R.color.ovia_invalid_color)

    private val normalIconTint = ContextCompat
        .getColorStateList(this.context, R.color.ovia_normal_icon_tint_color)

    private val errorIconTint = ContextCompat
        .getColorStateList(this.context, R.color.ovia_invalid_color)

    /**
     * Returns some error message depending on validator
     * if none available returns null
     * will return custom error message if provided
     */
    fun getErrorSummaryMessage(): String? {
        // A validator hint takes priority over its errorMessage.
        val hint = validator?.hint
        if (hint != null) {
            return hint
        }
        return validator?.errorMessage
    }

    private var requiredHintEnabled: Boolean = false
    private var colorizeOnError: Boolean = false
    /**
     * Assigned in init from the font attribute, defaulting to 10, and resolved through
     * Font.getFontByType in onFinishInflate.
     */
    private var fontType: Int

    init {
        // A plain end icon drawable with no end icon mode is reused as the error icon and tinted
        // normally; setError later swaps its tint.
        if (endIconDrawable != null && endIconMode == END_ICON_NONE) {
            errorIconDrawable = endIconDrawable
            endIconDrawable!!.setTintList(normalIconTint)
        }
        val a = this.context.obtainStyledAttributes(
            attrs, R.styleable.ValidatedTextInputLayout, defStyleAttr,
            R.style.Widget_Ovia_TextInputLayout
        )

        // recycle runs in finally so the TypedArray is released even if a read throws.
        try {
            requiredHintEnabled =
                a.getBoolean(R.styleable.ValidatedTextInputLayout_requiredHintEnabled, false)
            colorizeOnError =
                a.getBoolean(R.styleable.ValidatedTextInputLayout_colorizeOnError, false)
            fontType = a.getInt(
                R.styleable.ValidatedTextInputLayout_font,
                10
            )
        } finally {
            a.recycle()
        }
    }

    private fun isTextInvalid(layout: ValidatedTextInputLayout): Boolean =
        layout.isNonEmptyInvalid()

    private fun isNonEmptyInvalid(): Boolean {
        // Text is trimmed first, so blank input never counts as invalid: "   " becomes "" and the
        // method returns false.
        val text = editText?.text.toString().trim()
        return text.isNotEmpty() && !isValid()
    }

    private fun updatePasswordToggleDescription() {
        // The !! requires the end icon button to exist, so this is only usable on a layout that
        // shows an end icon.
        findViewById<CheckableImageButton?>(R.id.text_input_end_icon).let {
            val label = if (passwordVisible) {
                R.string.oviuline_password_visible
            } else {
                R.string.oviuline_password_hidden
            }
            it!!.setAccessibilityLabel(resources.getString(label))
        }
    }

    /**
     * Sets validator to use for this input layout
     */
    fun setValidator(validator: InputValidator, enableFocusChangeListener: Boolean = true) {
        this.validator = validator
        // Each call adds another watcher alongside earlier ones; clearing error here goes through
        // the setError override, so colors and the callback reset too.
        editText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (!isTextInvalid(this@ValidatedTextInputLayout)) {
                    if (error != null) {
                        error = null
                        isErrorEnabled = false
                    }
                }
            }
        })
        // Replaces any focus listener already set on the edit text.
        if (enableFocusChangeListener) {
            editText?.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    onEditFocusChanged(
                        this,
                        v,
                        hasFocus
                    )
                }
        }
    }

    private fun onEditFocusChanged(
        layout: ValidatedTextInputLayout,
        view: View?,
        focus: Boolean
    ) {
        // Validation runs only on losing focus and only for non-empty text, so leaving an empty
        // field blank shows no error.
        if (!focus) {
            val text = layout.editText?.text.toString().trim()
            if (text.isNotEmpty()) {
                layout.showValidationError()
            }
        }
    }

    /**
     * If created required hint handles requirestatus by adding asterisk

     * @see SpanUtils.createHintSpan
     */
    fun applyRequiredHint() {
        // Set before the delegate call because setTextInputAccessibilityDelegate only wraps the
        // delegate while this flag is true.
        requiredHintEnabled = true
        hint = SpanUtils.createHintSpan(context, hint.toString(), R.color.ovia_invalid_color)

        setTextInputAccessibilityDelegate(object : AccessibilityDelegate(this) {})
    }

    /**
     * Checks validation if validator provided
     * @return true if no validator provided or validation complete
     */
    fun isValid(): Boolean {
        // The text is trimmed before validating, matching the checks in isNonEmptyInvalid and
        // onEditFocusChanged.
        return validator?.validate(editText?.text.toString().trim()) ?: true
    }

    /**
     * Check field value and set error if not valid
     */
    fun showValidationError() {
        // DateValidator and PostalCodeValidator expose a string resource id in errorCode that is
        // resolved here; other validators supply errorMessage directly, and a valid result yields
        // null, which clears the error.
        val valid = isValid()
        val validationError =
            if (!valid && (validator is DateValidator ||
                        validator is PostalCodeValidator)
            ) {
                if (validator is DateValidator) {
                    resources.getString((validator as DateValidator).errorCode)
                } else {
                    resources.getString((validator as PostalCodeValidator).errorCode)
                }
            } else if (!valid) {
                validator?.errorMessage
            } else {
                null
            }

        error = validationError
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        typeface = Font.getFontByType(fontType).get(context)

        // Runs after inflation, when the hint from attributes is in place, so the asterisk span
        // and accessibility wrapper are built from it.
        if (requiredHintEnabled) {
            applyRequiredHint()
        }
    }

    override fun setError(err: CharSequence?) {
        // Compared before super.setError, since afterwards error already equals err; changing null
        // to "Bad" invokes the callback with true, while "Bad" to "Bad" does not invoke it.
        if (error != err) {
            errorStateChangeCallback?.invoke(!err.isNullOrEmpty())
        }
        super.setError(err)
        // Only the filled box is recolored, and any non-null err, even an empty one, selects the
        // error color.
        if (boxBackgroundMode == BOX_BACKGROUND_FILLED) {
            setBoxBackgroundColor(if (err != null) errorBoxColor else normalBoxColor)
        }

        // The hint and counter colors follow the error state only when the colorizeOnError
        // attribute is set.
        if (colorizeOnError) {
            if (err != null) {
                defaultHintTextColor = errorTextColors
                counterTextColor = errorTextColors
            } else {
                defaultHintTextColor = defaultTextColors
                counterTextColor = defaultTextColors
            }
        }

        // Only the end icon reused as errorIconDrawable in init is retinted; layouts with an end
        // icon mode keep their icon tint.
        if (endIconMode == END_ICON_NONE) {
            errorIconDrawable?.let {
                it.setTintList(if (err == null) normalIconTint else errorIconTint)
            }
        }
    }

    /**
     * The description is set before the listener so the icon is labeled as hidden before any
     * click.
     */
    fun setPasswordField(passwordField: TextInputEditText) {
        updatePasswordToggleDescription()
        setEndIconOnClickListener { onPasswordToggleClicked(this, passwordField, it) }
    }

    private fun onPasswordToggleClicked(
        layout: ValidatedTextInputLayout,
        passwordField: TextInputEditText,
        view: View
    ) {
        layout.passwordVisible = !layout.passwordVisible
        layout.updatePasswordToggleDescription()
        if (layout.passwordVisible) {
            // Removing the transformation method shows the plain text, and putting
            // PasswordTransformationMethod back masks it again.
            passwordField.transformationMethod = null
            passwordField.announceForAccessibility(layout.resources.getText(R.string.oviuline_password_visible_announce))
        } else {
            passwordField.announceForAccessibility(layout.resources.getText(R.string.oviuline_password_hidden_announce))
            passwordField.transformationMethod = PasswordTransformationMethod()
        }
    }

    override fun setTextInputAccessibilityDelegate(accessibilityDelegate: AccessibilityDelegate?) {
        if (requiredHintEnabled) {
            // Wraps the given delegate so the required asterisk is read out as a word
            super.setTextInputAccessibilityDelegate(object : AccessibilityDelegate(this) {
                private fun requiredLabel(sequence: CharSequence): String {
                    // For example "Email*" is read as "Email, " followed by the required string.
                    return sequence.toString().removeSuffix("*") + ", " +
                            resources.getString(R.string.ovheader_required)
                }

                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    // The supplied delegate fills the node first, and the label rewrite is applied
                    // on top of its result.
                    accessibilityDelegate?.onInitializeAccessibilityNodeInfo(host, info)
                    val text = info.text

                    // When the node text is the hint itself, which happens for an empty field, the
                    // text is relabeled; otherwise only the hint is.
                    if (!text.isNullOrEmpty() && text == info.hintText) {
                        info.text = requiredLabel(text)
                    } else {
                        val hint = info.hintText
                        if (!hint.isNullOrEmpty()) {
                            info.hintText = requiredLabel(hint)
                        }
                    }
                }

                override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                    super.onPopulateAccessibilityEvent(host, event)

                    // For an auto-complete field with a non-empty adapter, a click event opens the
                    // drop-down.
                    if (editText is AutoCompleteTextView && (editText as AutoCompleteTextView).adapter != null) {
                        if ((editText as AutoCompleteTextView).adapter.isEmpty == false) {
                            if (event.eventType ==
                                AccessibilityEvent.TYPE_VIEW_CLICKED
                            ) {
                                (editText as AutoCompleteTextView).showDropDown()
                            }
                        }
                    }
                }
            })
        } else {
            // Without a required hint the delegate is passed on unchanged.
            super.setTextInputAccessibilityDelegate(accessibilityDelegate)
        }
    }
}
