package com.dordevan.branding.theme.icons;

import com.britezo.pregnancy.R;

/**
 * Utility class for validating icon codes.
 */
public abstract class IconValidator {

    /**
     * Checks if the given icon code is valid.
     * An icon is considered valid if it's not set to MISSING.
     *
     * @param iconCode The icon code to validate
     * @return true if the icon code is valid, false otherwise
     */
    public static final boolean isValidIcon(int iconCode) {
        // Only the MISSING value is rejected; any other int, including zero and negatives, counts
        // as valid.
        return iconCode != R.drawable.MISSING;
    }
}
