// TEMPORARY scratch fake (network session; not in any list; deleted after the check)
package app.main;
import android.content.Context;
import android.content.SharedPreferences;
import com.britezo.ovia.model.enums.AppMode;
public class AppPreferences {
    private final SharedPreferences p;
    public AppPreferences(Context c) { p = c.getSharedPreferences("scratch", 0); }
    public String getAccessToken() { return p.getString("t", ""); }
    public void setAccessToken(String t) { p.edit().putString("t", t).commit(); }
    public boolean hasAccessToken() { return !getAccessToken().isEmpty(); }
    public void setAppColorTheme(int t) { p.edit().putInt("theme", t).commit(); }
    public int getAppColorTheme() { return p.getInt("theme", -1); }
    public String getUserCountryCode() { return "US"; }
    public AppMode getAppMode() { return AppMode.PREGNANCY; }
    public void setSendPushToken(boolean b) {}
    public boolean isSignedIn() { return hasAccessToken(); }
    public boolean isShowExpiredPasswordFlow() { return false; }
    public void setShowExpiredPasswordFlow(boolean b) {}
    public String getOrCreateSentryId() { return "sentry"; }
    public void logOut() { p.edit().clear().commit(); }
}
