/*
 * Supplies the fully qualified class name of the email-verification view model as a fixed string.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

public abstract class EmailVerificationViewModelKey {
    public static String viewModelClassName() {
        return "com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationViewModel";
    }
}
