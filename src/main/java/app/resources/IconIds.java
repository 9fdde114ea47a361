/*
 * Holds two int constants; iconB is exactly one above iconA.
 */
package app.resources;

// Compiled resource IDs.
public abstract class IconIds {
    public static final int iconA = 2130837511;
    public static final int iconB = 2130837512;
}
