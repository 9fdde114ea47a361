/*
 * Holds two drawable resource IDs for profile header images, taken from the generated R class.
 */
package com.dordevan.profile;

public abstract class ProfileDrawableResources {
    public static final int firstDrawableRes = R.drawable.profile_header_mobile_phone;

    public static final int secondDrawableRes = R.drawable.profile_header_pregnancy;
}
