// TEMPORARY scratch fake (network session; not in any list; deleted after the check)
package app.main;
import android.app.Application;
import com.britezo.ovia.network.OviaRestService;
public class BaseApplication extends Application {
    private static BaseApplication instance;
    public AppPreferences preferences;
    public OviaRestService restService;
    public java.util.List<String> logouts = new java.util.ArrayList<>();
    @Override public void onCreate() { super.onCreate(); instance = this; preferences = new AppPreferences(this); }
    public static BaseApplication getInstance() { return instance; }
    public String getLocaleTag() { return "en-US"; }
    public boolean isFertilityApp() { return false; }
    public synchronized void forceLogout(String reason) { logouts.add(reason); preferences.logOut(); }
    public AppPreferences getPreferences() { return preferences; }
    public OviaRestService getRestService() { return restService; }
}
