/*
 * Holds the resource ID of the fragment_profile layout from the generated R class.
 */
package com.dordevan.profile;

public abstract class ProfileLayoutResources {
    public static final int layoutRes = R.layout.fragment_profile;
}
