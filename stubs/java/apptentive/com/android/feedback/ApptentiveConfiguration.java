// Stand-in for the Apptentive (Alchemer) SDK (not on Maven Central): its configuration value.
package apptentive.com.android.feedback;

public final class ApptentiveConfiguration {
    private final String apptentiveKey;
    private final String apptentiveSignature;
    private boolean shouldInheritAppTheme = true;

    public ApptentiveConfiguration(String apptentiveKey, String apptentiveSignature) {
        this.apptentiveKey = apptentiveKey;
        this.apptentiveSignature = apptentiveSignature;
    }

    public String getApptentiveKey() {
        return apptentiveKey;
    }

    public String getApptentiveSignature() {
        return apptentiveSignature;
    }

    public boolean getShouldInheritAppTheme() {
        return shouldInheritAppTheme;
    }

    public void setShouldInheritAppTheme(boolean value) {
        shouldInheritAppTheme = value;
    }
}
