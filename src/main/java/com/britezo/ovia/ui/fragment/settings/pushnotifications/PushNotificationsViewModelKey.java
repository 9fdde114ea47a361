/*
 * Supplies the fully qualified class name of the push-notifications view model as a fixed string.
 */
package com.britezo.ovia.ui.fragment.settings.pushnotifications;

public abstract class PushNotificationsViewModelKey {
    public static String viewModelClassName() {
        return "com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsViewModel";
    }
}
