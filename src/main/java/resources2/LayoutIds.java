/*
 * Holds one layout resource id as a compile-time constant, which is inlined into callers.
 */
package resources2;

public abstract class LayoutIds {

    public static final int layoutResId =
            2130903055;
}
