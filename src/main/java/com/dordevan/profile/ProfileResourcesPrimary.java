/*
 * Holds two color resource IDs, O10 and white, from the generated R class.
 */
package com.dordevan.profile;

public abstract class ProfileResourcesPrimary {
    public static final int firstResId = R.color.O10;

    public static final int secondResId = R.color.white;
}
