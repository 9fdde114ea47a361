/*
 * One int constant assigned in a static block rather than at declaration.
 */
package app.resources2;

public abstract class StringResources {
    public static final int STRING_1;

    static {
        STRING_1 = 2_131_689_472;
    }
}
