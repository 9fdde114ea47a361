/*
 * Returns value.toString(), or an empty string when the value or its toString result is null.
 */
package app.util;

public abstract class NullSafeStrings {
    public static final String toStringOrEmpty(Object value) {
        String result;
        if (value != null && (result = value.toString()) != null) {
            return result;
        }
        return "";
    }
}
