/*
 * Exposes the email-verification view-model class name through a static method that runs it
 * through Dagger's null check before returning it.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

public abstract class EmailVerificationViewModelResolver implements dagger.internal.Factory<String> {
    public static String resolveViewModelClassName() {
        // Throws if the provided name is null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                EmailVerificationViewModelKey.viewModelClassName());
    }
}
