/*
 * Writes an AppPreferences into the preferences field of the target debug fragment, replacing any
 * earlier value without a null check.
 */
package com.britezo.ovia.ui.fragment.more.debug;

import app.main.AppPreferences;

public abstract class HelpshiftIssueFieldsFragmentFields {
    public static void setPreferences(DebugHelpshiftIssueFieldsFragment debugHelpshiftIssueFieldsFragment, AppPreferences appPreferences) {
        debugHelpshiftIssueFieldsFragment.preferences = appPreferences;
    }
}
