package com.britezo.ovia.utils;

import android.text.TextUtils;

/**
 * Written for the build from its caller (the older profile screen): the partner's email is optional,
 * so empty text clears it; any other text must look like an email address.
 */
public class UserPartnerEmailValidator extends UserEmailValidator {

    public UserPartnerEmailValidator(int errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean validate(String email) {
        return TextUtils.isEmpty(email) || super.validate(email);
    }
}
