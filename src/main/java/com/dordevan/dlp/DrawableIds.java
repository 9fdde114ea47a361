/*
 * Holds three drawable resource ids as int constants set in a static initializer.
 */
package com.dordevan.dlp;

/**
 * Drawable resource ids of this module.
 */
public abstract class DrawableIds {

    public static final int drawableA;
    public static final int drawableB;
    public static final int drawableC;

    static {
        drawableA = 2131231332;
        drawableB = 2131231341;
        drawableC = 2131231600;
    }
}
