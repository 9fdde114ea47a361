package com.britezo.pregnancy.application;

import android.content.Context;
import android.util.Pair;

import com.britezo.ovia.domain.model.Data;
import com.britezo.ovia.model.enums.AppMode;

import java.util.List;
import java.util.UUID;

import app.main.AppPreferences;

/**
 * The pregnancy app's preferences: AppPreferences with what this app decides itself (its mode,
 * version, device id and theme choice).
 */
public class AppConfig extends AppPreferences {

    public AppConfig(Context context) {
        super(context);
    }

    /**
     * The mode the user last switched to; the pregnancy app starts in PREGNANCY.
     */
    @Override
    public AppMode getAppMode() {
        return AppMode.from(userPrefs.getInt("app_mode", AppMode.PREGNANCY.getMode()));
    }

    @Override
    public String getAppVersion() {
        return "7.2.0";
    }

    /**
     * Made once per installation and kept in devicePrefs, so it survives logOut.
     */
    @Override
    public String getDeviceId() {
        String id = devicePrefs.getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            devicePrefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * The colour theme code the user picked (the same value as getAppColorTheme), or defs when
     * none was picked.
     */
    @Override
    public int getStoredTheme(int defs) {
        return userPrefs.getInt("app_color_theme", defs);
    }

    /**
     * No theme code is the default one: -1, so the application falls back to its brand theme.
     */
    @Override
    public int getDefaultTheme() {
        return -1;
    }

    @Override
    public Pair getPair() {
        return Pair.create(getAppMode(), getAppVersion());
    }

    /**
     * The pregnancy's start from the server settings: the day its first trimester starts.
     */
    public void setPregnancyStartDate(String startDate) {
        setFirstTrimesterStartDate(startDate);
    }

    /**
     * The user's locale from the server settings, kept as the preferred locale.
     */
    public void setUserLocale(String locale) {
        setPreferredLocale(locale);
    }

    /**
     * The letters the name lists are filtered by, from the server settings: kept as the name
     * filter, the letters joined by commas.
     */
    public void setLetterFilters(List<Data> letters) {
        StringBuilder joined = new StringBuilder();
        for (Data letter : letters) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(letter.getStringValue());
        }
        setRalriMexLetterFilters(joined.toString());
    }

    /** Whether the user may see the More menu option that remote config switches on (off until stored). */
    public boolean isRemoteMenuOptionAllowed() {
        return userPrefs.getBoolean("remote_menu_option_allowed", false);
    }

    public boolean getHasBabySubscribed() {
        return userPrefs.getBoolean("baby_subscribed", false);
    }

    public void setHasBabySubscribed(boolean subscribed) {
        userPrefs.edit().putBoolean("baby_subscribed", subscribed).apply();
    }

    /** The colour of the baby's hand and foot on the size cards (1 peach .. 4 teal). */
    public int getBabySizeColor() {
        return userPrefs.getInt("baby_size_color", 1);
    }

    public void setBabySizeColor(int color) {
        userPrefs.edit().putInt("baby_size_color", color).apply();
    }

    /** Set once the user changes the baby size theme or colour. */
    public void setBabySizeSettingsChanged(boolean changed) {
        userPrefs.edit().putBoolean("baby_size_settings_changed", changed).apply();
    }
}
