/*
 * Exposes the push-notifications view-model class name through a static method that runs it
 * through Dagger's null check before returning.
 */
package com.britezo.ovia.ui.fragment.settings.pushnotifications;

public abstract class PushNotificationsViewModelResolver implements dagger.internal.Factory<String> {
    public static String resolveViewModelClassName() {
        // Throws if the provided name is null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                PushNotificationsViewModelKey.viewModelClassName());
    }
}
