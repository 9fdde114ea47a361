/*
 * Contract for items that report an integer type code through getType.
 */
package com.britezo.ovia.ui.fragment.settings.common;

public interface SettingsItemType {
    int getType();
}
