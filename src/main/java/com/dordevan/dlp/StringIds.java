/*
 * Holds four string resource ids as int constants set in a static initializer.
 */
package com.dordevan.dlp;

/**
 * Resource ids of this module.
 */
public abstract class StringIds {

    public static final int stringA;
    public static final int stringB;
    public static final int stringC;
    public static final int stringD;

    static {
        stringA = 2131886091;
        stringB = 2131886092;
        stringC = 2131886096;
        stringD = 2131886097;
    }
}
