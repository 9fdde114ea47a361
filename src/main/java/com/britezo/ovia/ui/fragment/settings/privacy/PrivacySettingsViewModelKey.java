/*
 * Supplies the fully qualified privacy-settings view-model class name as a constant.
 */
package com.britezo.ovia.ui.fragment.settings.privacy;

public abstract class PrivacySettingsViewModelKey {
    public static String viewModelClassName() {
        return "com.britezo.ovia.ui.fragment.settings.privacy.PrivacySettingsViewModel";
    }
}
