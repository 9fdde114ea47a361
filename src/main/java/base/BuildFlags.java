package base;

/**
 * Switches fixed for the build.
 */
public final class BuildFlags {
    /** Whether the app checks the device for root access. */
    public static final boolean ROOT_DETECTION_ENABLED = true;

    /** Whether the check for users in the US is turned off (for testing outside the US). */
    public static final boolean blockUsCheck = false;

    private BuildFlags() {
    }
}
