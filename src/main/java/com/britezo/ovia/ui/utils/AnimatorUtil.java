/*
 * Builds a new array holding the given animators followed by one more, leaving the input array
 * unchanged.
 */
package com.britezo.ovia.ui.utils;

import android.animation.Animator;

public class AnimatorUtil {

    public static Animator[] appendAnimator(Animator[] childAnimators,
            Animator animator) {
        // One slot longer than the input: two animators in gives three out, with the extra one at
        // index 2.
        final Animator[] appended = new Animator[childAnimators.length + 1];
        int index = 0;
        for (Animator a : childAnimators) {
            appended[index++] = a;
        }
        appended[appended.length - 1] = animator;
        return appended;
    }
}
