package app.useragent;

import runtime.RuntimeVersionInfo;

public abstract class RuntimeVersion {

    /**
     * Returns null when the class cannot be loaded, so callers must accept null.
     */
    public static String getVersionString() {
        try {
            return RuntimeVersionInfo.current.toString();
        } catch (NoClassDefFoundError e) {
            // The version class may be missing at runtime
            return null;
        }
    }
}
