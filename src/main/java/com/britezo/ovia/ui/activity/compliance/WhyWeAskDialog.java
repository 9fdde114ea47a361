/*
 * A value object for a dialog that carries a single flag, isCountry. Two instances are equal when
 * their flags match, so equal dialogs can be compared by value.
 */
package com.britezo.ovia.ui.activity.compliance;

import com.britezo.ovia.viewmodel.DialogsBase;

public final class WhyWeAskDialog implements DialogsBase {
    private final boolean isCountry;

    public WhyWeAskDialog(boolean isCountry) {
        this.isCountry = isCountry;
    }

    public final boolean isCountry() {
        return isCountry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WhyWeAskDialog)) {
            return false;
        }
        WhyWeAskDialog other = (WhyWeAskDialog) o;
        // Only the flag is compared. For example, new WhyWeAskDialog(true) equals another new
        // WhyWeAskDialog(true), and both use Boolean.hashCode(true) as their hash.
        return isCountry == other.isCountry;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(isCountry);
    }

    @Override
    public String toString() {
        return "WhyWeAskDialog(isCountry=" + isCountry + ")";
    }
}
