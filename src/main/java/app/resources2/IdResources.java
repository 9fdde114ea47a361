/*
 * One int constant assigned in a static block rather than at declaration.
 */
package app.resources2;

public abstract class IdResources {
    public static final int ID_1;

    static {
        ID_1 = 2_131_362_030;
    }
}
