/*
 * Adds a custom font and optional string validation to the material text input layout. After
 * setValidator is called, leaving the edit text shows the validator's error message only when the
 * text is non-empty and invalid. Typing clears a shown error once the text is empty or valid.
 * validate checks the text whether or not it is empty. Every error passes through setError, which
 * restyles non-empty messages with the error icon.
 */
package com.britezo.ovia.ui.view;

import com.britezo.pregnancy.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.britezo.ovia.services.utils.Font;
import com.britezo.fonts.FontSpans;
import com.britezo.ovia.utils.SimpleTextWatcher;
import com.britezo.ovia.utils.Validator;

public class TextInputLayout extends com.google.android.material.textfield.TextInputLayout {

    private static Font font = Font.PRIMARY;

    private Validator<String> validator;

    public TextInputLayout(Context context, AttributeSet attrs) {
        // Uses the theme's text input style attribute as the default style.
        this(context, attrs, R.attr.textInputStyle);
        applyFont();
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(font.getTypeface(getContext()));
    }

    /**
     * Only losing focus triggers a check, and empty text clears the error instead of flagging it.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            // getErrorMessage yields a string resource id. hasInvalidText is false when no
            // validator is set, so validator is only dereferenced when one exists.
            setError(hasInvalidText() ? getContext().getString(validator.getErrorMessage()) : null);
        }
    }

    private boolean hasInvalidText() {
        return !TextUtils.isEmpty(getEditText().getText().toString()) && !isValid();
    }

    /**
     * The edit text must already exist. Each call adds another text watcher, while the focus
     * listener replaces any earlier one on the edit text.
     */
    public void setValidator(Validator<String> validator) {
        this.validator = validator;
        getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clears a shown error as soon as the text becomes empty or valid, but never sets
                // one while typing.
                if (!hasInvalidText()) {
                    setError(null);
                }
            }
        });
        getEditText().setOnFocusChangeListener((view, hasFocus) ->
            onFocusChanged(view, hasFocus)
        );
    }

    /**
     * With no validator, any text counts as valid.
     */
    public boolean isValid() {
        return validator == null || validator.validate(getEditText().getText().toString());
    }

    /**
     * Unlike the focus check, this also flags empty text when the validator rejects it.
     */
    public void validate() {
        if (isValid()) {
            setError(null);
        } else {
            setError(getContext().getString(validator.getErrorMessage()));
        }
    }

    /**
     * Null or empty errors pass through unchanged and clear the error. Others are rebuilt by
     * FontSpans from the error icon string and the message, using the icon and semi-bold fonts.
     */
    @Override
    public void setError(CharSequence error) {
        super.setError(
                TextUtils.isEmpty(error) ?
                        error :
                        FontSpans.INSTANCE.styled(R.string.error_icon, com.britezo.fonts.Font.ICONS, error.toString(), getContext(), com.britezo.fonts.Font.SEMI_BOLD)
        );
    }
}
