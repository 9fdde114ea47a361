/*
 * Holds the string resource ID of the my-profile title from the generated R class.
 */
package com.dordevan.profile;

public abstract class ProfileStringResources {
    public static final int stringRes = R.string.title_my_profile;
}
