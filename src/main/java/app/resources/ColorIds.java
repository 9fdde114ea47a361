/*
 * Holds three int constants, rising from colorA at 2131689478 to colorC.
 */
package app.resources;

// Compiled resource IDs.
public abstract class ColorIds {
    public static final int colorA = 2131689478;
    public static final int colorB = 2131689480;
    public static final int colorC = 2131689488;
}
