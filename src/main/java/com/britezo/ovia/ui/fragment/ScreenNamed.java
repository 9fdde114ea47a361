/*
 * Supplies a screen name; BaseOviaFragment logs it to analytics on each resume.
 */
package com.britezo.ovia.ui.fragment;

public interface ScreenNamed {

    String getScreenName();
}
