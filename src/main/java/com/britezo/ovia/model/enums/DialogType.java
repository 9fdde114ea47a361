package com.britezo.ovia.model.enums;

/**
 * Type of dialog used for editing and adding profile data items.
 */
public enum DialogType {
    /**
     * Ordinals follow declaration order, so reordering changes them.
     */
    SIMPLE_TEXT,
    ALLOW_EMPTY_TEXT,
    USER_EMAIL_TEXT,
    USER_PARTNER_EMAIL_TEXT,
    ZIP_CODE,
    DATE,
    DATE_CALENDAR,
    SPINNER,
    USER_HEIGHT,
    USER_WEIGHT,
    NONE
}
