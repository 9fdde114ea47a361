/*
 * Holds the view ID named title from the generated R class.
 */
package com.dordevan.profile;

public abstract class ProfileViewResources {
    public static final int viewRes = R.id.title;
}
