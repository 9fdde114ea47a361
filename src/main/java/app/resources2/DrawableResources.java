/*
 * Three int constants assigned in a static block, so none is a compile-time constant usable as a
 * switch label.
 */
package app.resources2;

public abstract class DrawableResources {
    public static final int DRAWABLE_1;

    public static final int DRAWABLE_2;

    public static final int DRAWABLE_3;

    static {
        DRAWABLE_1 = 2_131_231_349;
        DRAWABLE_2 = 2_131_231_381;
        DRAWABLE_3 = 2_131_231_604;
    }
}
