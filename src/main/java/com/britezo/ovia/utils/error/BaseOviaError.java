/*
 * Contract for an error screen's title, message and drawable icon resource id.
 */
package com.britezo.ovia.utils.error;

public interface BaseOviaError {

    String getTitle();

    String getMessage();

    int getIconResId();
}
