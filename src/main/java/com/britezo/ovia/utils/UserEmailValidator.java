package com.britezo.ovia.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Written for the build from its callers (the older profile and health care provider screens): the
 * user's email must be given and must look like an email address.
 */
public class UserEmailValidator extends Validator<String> {

    public UserEmailValidator(int errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean validate(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
