/*
 * Writes values into two fields of a PostpartumInfoFragment. A BoxContent goes into
 * getFragmentIntent and a two-argument function into getMainActivityIntent.
 */
package com.dordevan.profile.fertility.postpartum;

import kotlin.jvm.functions.Function2;

import content.BoxContent;

public abstract class PostpartumInfoFragmentSetters {
    public static void setGetFragmentIntent(PostpartumInfoFragment owner,
                                           BoxContent value) {
        // The reference is stored as given, null included, with no copy.
        owner.getFragmentIntent = value;
    }

    public static void setGetMainActivityIntent(PostpartumInfoFragment owner,
                                               Function2 value) {
        owner.getMainActivityIntent = value;
    }
}
