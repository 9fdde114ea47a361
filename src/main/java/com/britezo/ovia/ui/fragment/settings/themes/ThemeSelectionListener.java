/*
 * Callback that a theme row fires when the user taps a theme that is not yet checked.
 */
package com.britezo.ovia.ui.fragment.settings.themes;

public interface ThemeSelectionListener {
    void onThemeSelected(ThemeItem themeItem, int pos);
}
