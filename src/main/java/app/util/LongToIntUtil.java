/*
 * Narrows a long to an Integer, or null outside int range; for example, 2147483648 gives null.
 */
package app.util;

public abstract class LongToIntUtil {
    public static final Integer toIntOrNull(long value) {
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return (int) value;
        }
        return null;
    }
}
