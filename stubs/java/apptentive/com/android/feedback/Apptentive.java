// Stand-in for the Apptentive (Alchemer) SDK (not on Maven Central): registration answers at once
// and custom person data and engaged events are kept in memory; no survey is shown and nothing is sent.
package apptentive.com.android.feedback;

import android.app.Application;

import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Apptentive {
    private static final Map<String, Object> personData = new HashMap<>();
    private static boolean registered;
    private static final List<String> engaged = new ArrayList<>();

    private Apptentive() {
    }

    public static synchronized void register(Application application, ApptentiveConfiguration configuration,
                                             Function1<? super RegisterResult, Unit> callback) {
        registered = true;
        if (callback != null) {
            callback.invoke(new RegisterResult.Success());
        }
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }

    public static synchronized void addCustomPersonData(String key, String value) {
        personData.put(key, value);
    }

    public static synchronized void removeCustomPersonData(String key) {
        personData.remove(key);
    }

    public static synchronized Map<String, Object> getCustomPersonData() {
        return Collections.unmodifiableMap(new HashMap<>(personData));
    }

    public static synchronized void engage(String event) {
        engaged.add(event);
    }

    /** The events engaged so far, oldest first. */
    public static synchronized List<String> getEngagedEvents() {
        return new ArrayList<>(engaged);
    }
}
