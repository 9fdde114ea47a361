/*
 * Stores the pregnancy app's per-user settings in the inherited user preferences, each under a
 * fixed string key. Numeric setters drop values outside their accepted range and keep the previous
 * value, and getters fill in a default when the key is absent. Richer values (weight goals, email
 * subscription types, timeline filters) are stored as Gson JSON strings, and dates as formatted
 * strings that DateUtils parses back. markChanged ties the timeline and the daily summary
 * together: it writes one date to both and raises the timeline update flag.
 */
package com.britezo.pregnancy.application;

import android.content.Context;
import android.text.TextUtils;

import com.britezo.ovia.application.OviaConfiguration;
import com.britezo.ovia.model.Data;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.model.EmailSubscription;
import com.britezo.pregnancy.model.FilterData.FilterItem;
import com.britezo.pregnancy.model.WeightGoals;
import com.google.gson.Gson;
import com.britezo.ovia.data.model.enums.BabiesCount;
import com.britezo.ovia.data.model.enums.Gender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration extends OviaConfiguration {

    /**
     * One Gson instance serves every JSON-backed setting, so each getter reads its value back with
     * the same converter its setter wrote it with.
     */
    private final Gson jsonConverter = new Gson();

    public Configuration(Context ctx) {
        super(ctx);
    }

    public void setBabyNickname(String babyNickname) {
        putUserString("baby_nickname", babyNickname);
    }

    public String getBabyNickname() {
        // Read directly, with "" as the fallback when no nickname was ever stored.
        return userPreferences.getString("baby_nickname", "");
    }

    //-1 means not set
    public void setUserHeight(float userHeight) {
        // Negative input is ignored, so once a height is stored this setter cannot return it to
        // the unset -1.
        if (userHeight < 0) {
            return;
        }
        userPreferences.edit().putFloat("user_height", userHeight).apply();
    }

    public float getUserHeight() {
        return userPreferences.getFloat("user_height", -1);
    }

    //-1 means not set
    public void setPrePregnancyWeight(double pregnancyWeight) {
        if (pregnancyWeight < 0) {
            return;
        }
        // Goes through the decimal string so the float matches the double as written; for example,
        // 62.5 is stored as 62.5f.
        userPreferences.edit().putFloat("pre_pregnancy_weight",
                Float.valueOf(Double.toString(pregnancyWeight))).apply();
    }

    public float getPrePregnancyWeight() {
        return userPreferences.getFloat("pre_pregnancy_weight", -1);
    }

    public void setBabyGender(int babyGender) {
        // Only 1, 2 and 3 are stored; any other value leaves the previous one, and a key that was
        // never set reads as -1 before Gender.parse.
        if (babyGender < 1 || babyGender > 3) {
            return;
        }

        userPreferences.edit().putInt("baby_gender", babyGender).apply();
    }

    public Gender getBabyGender() {
        return Gender.parse(userPreferences.getInt("baby_gender", -1));
    }

    public void setBabiesCount(int babiesCount) {
        // Accepts 1 to 4 only, and silently drops other values the same way setBabyGender does.
        if (babiesCount < 1 || babiesCount > 4) {
            return;
        }
        userPreferences.edit().putInt("babies_count", babiesCount).apply();
    }

    public BabiesCount getBabiesCount() {
        return BabiesCount.parse(userPreferences.getInt("babies_count", -1));
    }

    public void setBabyDueDate(String babyDueDate) {
        putUserString("baby_due_date", babyDueDate);
    }

    public String getBabyDueDate() {
        // A null format skips conversion, so this returns the stored string exactly as
        // setBabyDueDate saved it.
        return getFormattedBabyDueDate(null);
    }

    public String getFormattedBabyDueDate(String format) {
        String babyDueDate = getUserString("baby_due_date");
        if (format != null) {
            babyDueDate = DateUtils.convertDefaultDateString(babyDueDate, format);
        }
        return babyDueDate;
    }

    public void setFirstTrimesterStartDate(String firstTrimesterStartDate) {
        putUserString("first_trimester_start_date", firstTrimesterStartDate);
    }

    public Date getFirstTrimesterStartDate() {
        return DateUtils.parseDate(getUserString("first_trimester_start_date"));
    }

    public void setPregnancyCurrentWeek(int pregnancyCurrentWeek) {
        // Negative weeks are ignored; 0 is accepted.
        if (pregnancyCurrentWeek < 0) {
            return;
        }
        userPreferences.edit().putInt("pregnancy_current_week", pregnancyCurrentWeek).apply();
    }

    public int getPregnancyCurrentWeek() {
        // Defaults to week 1 when nothing is stored, so isAtLeastWeek22 answers false on a fresh
        // profile.
        return userPreferences.getInt("pregnancy_current_week", 1);
    }

    public void setPregnancyTrimester(int pregnancyTrimester) {
        if (pregnancyTrimester < 0) {
            return;
        }
        // There is no typed getter here; getIntConfig("pregnancy_trimester") reads the value and
        // gives 0 when it was never set.
        userPreferences.edit().putInt("pregnancy_trimester", pregnancyTrimester).apply();
    }

    public void setSpecialConditions(List<Data> data) {
        saveSelectedTypes(data, "special_conditions");
    }

    public void setBabySizeTheme(int visualizerStyle) {
        // Stored without a range check, unlike the other integer setters; getBabySizeTheme falls
        // back to 1.
        userPreferences.edit().putInt("baby_size_theme", visualizerStyle).apply();
    }

    public int getBabySizeTheme() {
        return userPreferences.getInt("baby_size_theme", 1);
    }

    public String getStringConfig(String key) {
        return getUserString(key);
    }

    public int getIntConfig(String key) {
        // Falls back to 0 for any absent key, so keys whose own getters default to 1 or -1 read
        // differently through here.
        return userPreferences.getInt(key, 0);
    }

    public void setThemeChanged(boolean changed) {
        userPreferences.edit().putBoolean("theme_changed", changed).apply();
    }

    public void setBabyBirthday(Date date) {
        // A null date stores "", which getBabyBirthday maps back to null. The pattern matches the
        // one used for parsing, so the value round-trips to the second.
        String formatted = "";
        if (date != null) {
            formatted = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
        }
        userPreferences.edit().putString("baby_birthday", formatted).apply();
    }

    public Date getBabyBirthday() {
        String stringBirthday = userPreferences.getString("baby_birthday", "");
        if (TextUtils.isEmpty(stringBirthday)) {
            return null;
        }
        return DateUtils.parseDate(stringBirthday, "yyyy-MM-dd HH:mm:ss");
    }

    public void setWeightGoals(WeightGoals weightGoals) {
        String value = jsonConverter.toJson(weightGoals);
        putUserString("weight_goals", value);
    }

    public WeightGoals getWeightGoals() {
        String value = getUserString("weight_goals");
        if (!TextUtils.isEmpty(value)) {
            return jsonConverter.fromJson(value, WeightGoals.class);
        }
        // When nothing is stored, a fresh WeightGoals is returned rather than null.
        return new WeightGoals();
    }

    /**
     * The gear event that a MyQ link asks to log (GearmanUpdate's query): the link's pid, and its
     * pid2 as the subid when the link has one.
     */
    public Map<String, String> getGearmanLog(String pid, String pid2) {
        // An empty or null pid2 leaves out subid, so the map then holds only pid.
        Map<String, String> log = new HashMap<>();
        log.put("pid", pid);
        if (!TextUtils.isEmpty(pid2)) {
            log.put("subid", pid2);
        }
        return log;
    }

    /** Set when saved data changes what the timeline shows, so the timeline loads again. */
    public void setTimelineUpdateNeeded(boolean needed) {
        userPreferences.edit().putBoolean("timeline_update_needed", needed).apply();
    }

    public boolean isTimelineUpdateNeeded() {
        return userPreferences.getBoolean("timeline_update_needed", false);
    }

    /** Set when the timeline header's photo must be downloaded again on the next header load. */
    public void setTimelineHeaderUpdateForced(boolean forced) {
        userPreferences.edit().putBoolean("timeline_header_update_forced", forced).apply();
    }

    public boolean isTimelineHeaderUpdateForced() {
        return userPreferences.getBoolean("timeline_header_update_forced", false);
    }

    public void setEmailSubscriptionTypes(EmailSubscription[] emailSubscriptions) {
        // Stored as a JSON array that getEmailSubscriptionTypes reads back as EmailSubscription[].
        putUserString("email_subscription_types", jsonConverter.toJson(emailSubscriptions));
    }

    /**
     * The email types as setEmailSubscriptionTypes stored them; empty when nothing is stored.
     */
    public List<EmailSubscription> getEmailSubscriptionTypes() {
        String value = getUserString("email_subscription_types");
        if (!TextUtils.isEmpty(value)) {
            // Arrays.asList gives a fixed-size list, so add or remove on the result throws
            // UnsupportedOperationException, unlike the list getFilters returns.
            return Arrays.asList(jsonConverter.fromJson(value, EmailSubscription[].class));
        }
        return new ArrayList<>();
    }

    public void saveFilters(List<FilterItem> filters) {
        // Saved as a JSON array so getFilters can read it back as FilterItem[].
        putUserString("timeline_filters", jsonConverter.toJson(filters));
    }

    /**
     * The timeline filters as saveFilters stored them, in a list the caller may change; empty when
     * nothing is stored.
     */
    public List<FilterItem> getFilters() {
        String value = getUserString("timeline_filters");
        if (!TextUtils.isEmpty(value)) {
            return new ArrayList<>(Arrays.asList(jsonConverter.fromJson(value, FilterItem[].class)));
        }
        return new ArrayList<>();
    }

    @Override
    public void setTimelineUpdateDate(Calendar timelineUpdateDate) {
        super.setTimelineUpdateDate(timelineUpdateDate);
        setDailySummaryUpdateDate(timelineUpdateDate);
    }

    public void setDailySummaryUpdateDate(Calendar calendar) {
        // Null clears the value to "", which getDailySummaryUpdateDate reports as null.
        String dailySummaryUpdateDate = calendar == null ? "" : DateUtils.formatCalendar(calendar);
        userPreferences.edit().putString("daily_summary_update_date", dailySummaryUpdateDate).apply();
    }

    public Calendar getDailySummaryUpdateDate() {
        String calendarDate = userPreferences.getString("daily_summary_update_date", "");
        if (TextUtils.isEmpty(calendarDate)) {
            return null;
        }
        return DateUtils.parseCalendar(calendarDate);
    }

    /**
     * A tracker changed the entries of this day: the timeline loads again at it, and the daily
     * summary (which reads the daily summary update date that setTimelineUpdateDate also writes)
     * moves to it.
     */
    public void markChanged(Calendar date) {
        setTimelineUpdateDate(date);
        setTimelineUpdateNeeded(true);
    }

    /** The name the mood and nutrition trackers call markChanged by. */
    public void markUpdated(Calendar date) {
        markChanged(date);
    }

    public boolean isAtLeastWeek22() {
        return getPregnancyCurrentWeek() >= 22;
    }

    /**
     * Whether the MyQ questions must be fetched again; true until a fetch has stored them.
     */
    public boolean isMyqSyncNeeded() {
        return userPreferences.getBoolean("myq_sync_needed", true);
    }

    public void setIsMyqSyncNeeded(boolean needed) {
        userPreferences.edit().putBoolean("myq_sync_needed", needed).apply();
    }

    public boolean isLookupsEnabled() {
        // Lookups stay off until setLookupsEnabled(true) is called.
        return userPreferences.getBoolean("lookups", false);
    }

    public void setLookupsEnabled(boolean enabled) {
        userPreferences.edit().putBoolean("lookups", enabled).apply();
    }
}
