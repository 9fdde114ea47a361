/*
 * Checks a phone number in two steps and switches the reported error message to match whichever
 * step fails.
 */
package com.britezo.ovia.utils;

import android.telephony.PhoneNumberUtils;

import com.britezo.ovia.R;

public class PhoneNumberValidator extends Validator<String> {

    /**
     * Lets a format failure restore the constructor's message after a short-number failure has
     * replaced it.
     */
    private int defaultErrorMessage;

    public PhoneNumberValidator(int errorMessage) {
        super(errorMessage);
        defaultErrorMessage = errorMessage;
    }

    @Override
    public boolean validate(String phoneNumber) {
        boolean result;

        if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            errorMessage = defaultErrorMessage;
            result = false;
        } else {
            // Only digits count: if "555-12-3" passes the format check, it keeps "555123", which
            // has six digits, and is rejected as short.
            String leftDigitsPhoneNumber = phoneNumber.replaceAll("\\D","");
            if (leftDigitsPhoneNumber.length() < 7) {
                errorMessage = R.string.error_short_phone_number;
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }
}
