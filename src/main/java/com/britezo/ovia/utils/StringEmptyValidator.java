/*
 * Accepts a string only when it is neither null nor empty; the no-argument constructor uses
 * message id 0.
 */
package com.britezo.ovia.utils;

import android.text.TextUtils;

public class StringEmptyValidator extends Validator<String> {

    public StringEmptyValidator() {
        this(0);
    }

    public StringEmptyValidator(int errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean validate(String string) {
        return !TextUtils.isEmpty(string);
    }
}
