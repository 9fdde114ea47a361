/*
 * Wraps two SharedPreferences files behind typed getters and setters: a per-user file and a
 * per-device file, with subclasses supplying app mode, version, device id, theme lookups and a
 * pair. Values are stored in one of three ways: as plain primitives, as JSON through one shared
 * Moshi instance, or as text encrypted by a cipher object whose key is kept Base64-encoded in the
 * device file. The constructor runs the preference migration before opening either file, and
 * creates the cipher last, once the device file it keeps its key in is assigned. logOut clears
 * only the user file, so everything in the device file outlives a sign-out, including the key, the
 * cached email, the random id and the tokens. Writes use apply(), which updates the in-memory
 * values at once and writes to disk later, so a read right after a write already sees the new
 * value.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.crypto.AesGcmCipher;
import app.crypto.KeyStorage;

import com.britezo.ovia.data.model.CommunityPhrases;
import com.britezo.ovia.data.model.analytics.AnalyticEvent;
import com.britezo.ovia.data.model.enums.BabiesCount;
import com.britezo.ovia.data.model.enums.Gender;
import com.britezo.ovia.domain.model.Data;
import com.britezo.ovia.model.InsuranceInfo;
import com.britezo.ovia.model.WeightGoals;
import com.britezo.ovia.model.enums.AppMode;
import com.britezo.ovia.model.enums.EmploymentType;
import com.britezo.ovia.model.enums.HpeABTestVariant;
import com.britezo.ovia.model.enums.LabcorpOnDemandABTest;
import com.britezo.ovia.model.enums.units.Units;
import com.britezo.ovia.model.more.DynamicMoreMenuList;
import com.britezo.ovia.utils.LinkedListAdapterFactory;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.britezo.pregnancy.R;

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import lombok.SneakyThrows;

import time.DateHelper;

import app.util.DateUtilsKt;

import timber.log.Timber;

/**
 * Abstract: subclasses provide getAppMode, getAppVersion, getDeviceId, getStoredTheme,
 * getDefaultTheme and getPair, while every other member here reads and writes the two preference
 * files directly.
 */
public abstract class AppPreferences {
    /**
     * Per-user values; logOut clears this whole file, so anything that must survive a sign-out has
     * to live in devicePrefs instead.
     */
    protected SharedPreferences userPrefs;
    /**
     * Values tied to the install rather than the account: the cipher key, the random id, device
     * tokens, the email cache, the residence lists and the last notification time.
     */
    protected SharedPreferences devicePrefs;
    /**
     * Shared by getJsonObject, saveJson and the cached event set; the factories added in the
     * constructor apply to every adapter obtained from it.
     */
    protected Moshi moshi;
    /**
     * The theme resource of the application's manifest entry, used by getAppThemeOrDefault when no
     * stored theme exists.
     */
    private int appTheme;
    /**
     * Encrypts and decrypts the protected strings and the height float; created in the constructor
     * and recreated by isCipherReady if it is ever null.
     */
    private AesGcmCipher cipher;

    public AppPreferences(Context context) {
        // Runs before either file is opened, so that every getter sees migrated data from its very
        // first read.
        SharedPreferencesMigrator.migrate(context);

        userPrefs = context.getSharedPreferences("user_preferences",
                Context.MODE_PRIVATE);

        devicePrefs =
                context.getSharedPreferences(
                        "device_preferences", Context.MODE_PRIVATE);

        // Factories are registered before build(); getAppLaunchTimestamps casts its result to
        // LinkedList, so the adapter produced for longListType must build a LinkedList.
        moshi = new Moshi.Builder()
                .add(new LinkedListAdapterFactory())
                .add(new KotlinJsonAdapterFactory())
                .build();

        appTheme = context.getApplicationInfo().theme;

        // Comes after devicePrefs is assigned because the key storage handed to the cipher reads
        // and writes that file.
        initCipher();
    }

    private void initCipher() {
        // the cipher keeps its key in the device preferences
        KeyStorage keyStorage = new KeyStorage() {
            @Nullable
            @Override
            public byte[] loadKey() {
                return readAesKey(AppPreferences.this);
            }

            @Override
            public void storeKey(byte[] key) {
                writeAesKey(AppPreferences.this, key);
            }
        };
        cipher = new AesGcmCipher(keyStorage);
    }

    public abstract AppMode getAppMode();

    public void setAppMode(int appMode) {
        userPrefs.edit().putInt("app_mode", appMode).apply();
    }

    /**
     * Returns defaultValue when the key is absent or holds an empty string, and also when parsing
     * throws an IOException, which is logged; otherwise returns what the adapter for cls produces,
     * which callers cast to the type they expect.
     */
    protected Object getJsonObject(String key, Type cls, Object defaultValue) {
        String json = userPrefs.getString(key, null);
        if (json != null && !json.isEmpty()) {
            try {
                return moshi.adapter(cls).fromJson(json);
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return defaultValue;
    }

    /**
     * Overwrites any previous value with the adapter's JSON; cls must be the same type later
     * passed to getJsonObject for the same key, or the value will not read back as that type.
     */
    protected void saveJson(String key, Object jsonObject, Type cls) {
        String json = moshi.adapter(cls).toJson(jsonObject);
        userPrefs.edit().putString(key, json).apply();
    }

    public boolean hasNotificationSchedule() {
        return userPrefs.getBoolean(
                "has_notification_schedule",
                false
        );
    }

    public void setHasNotificationSchedule(boolean b) {
        userPrefs.edit().putBoolean("has_notification_schedule", b).apply();
    }

    public boolean isUserEnt() {
        return userPrefs.getBoolean("user_is_ent", false);
    }

    public void setUserEnt(boolean b) {
        userPrefs.edit().putBoolean("user_is_ent", b).apply();
    }

    /**
     * Written as a JSON array of numbers that getJsonObject can read back with intListType.
     */
    public void saveIntegerListWithKey(List<Integer> list, String key) {
        saveJson(key, list, intListType);
    }

    /**
     * A null list or an empty key writes nothing and leaves the old value in place. Only entries
     * whose getIntValue() is 1 contribute their type field; for example, entries with values 1, 0,
     * 1 and types 4, 5, 6 save [4, 6].
     */
    protected void saveSelectedDataTypes(List<Data> dataTypes, String key) {
        if (dataTypes == null || TextUtils.isEmpty(key)) {
            return;
        }
        List<Integer> selectedTypes = new ArrayList<>();

        for (Data type : dataTypes) {
            if (type.getIntValue() == 1) {
                selectedTypes.add(type.type);
            }
        }
        saveIntegerListWithKey(selectedTypes, key);
    }

    public String getAvatarUrl() {
        return userPrefs.getString("avatar_url", null);
    }

    public void setAvatarUrl(@Nullable String url) {
        userPrefs.edit().putString("avatar_url", url).apply();
    }

    public String getUserAvatar() {
        return userPrefs.getString("user_avatar", null);
    }

    public void setUserAvatar(@Nullable String avatar) {
        userPrefs.edit().putString("user_avatar", avatar).apply();
    }

    public void setAppsFlyerTrackingEnabled(boolean isEnabled) {
        devicePrefs.edit().putBoolean("appsflyer_tracking_enabled", isEnabled)
                .apply();
    }

    public boolean isAppsFlyerTrackingEnabled() {
        return devicePrefs.getBoolean("appsflyer_tracking_enabled", false);
    }

    public void setAppsFlyerConversionSuccessful(boolean isSuccessful) {
        devicePrefs.edit().putBoolean("appsflyer_conversion_successful",
                isSuccessful).apply();
    }

    public boolean isAppsFlyerConversionSuccessful() {
        return devicePrefs.getBoolean("appsflyer_conversion_successful", false);
    }

    /**
     * Copies the stored set first, because the set returned by getStringSet must not be modified
     * in place. Each event is kept as its JSON text, so two events that serialize to identical
     * text collapse into one entry.
     */
    public void addCachedAppsFlyerEvent(AnalyticEvent event) {
        Set<String> events =
                new HashSet<>(
                        userPrefs.getStringSet("CachedAppsFlyerEvents",
                                new HashSet<>()));

        String json = moshi.adapter(AnalyticEvent.class).toJson(event);

        if (!json.isEmpty()) {
            events.add(json);
        }
        userPrefs.edit().putStringSet("CachedAppsFlyerEvents", events).apply();
    }

    public void clearCachedAppsFlyerEvents() {
        // Passing null to putStringSet removes the key, so the getter below returns null
        // afterwards rather than an empty set.
        userPrefs.edit().putStringSet("CachedAppsFlyerEvents", null).apply();
    }

    @SneakyThrows
    public Set<AnalyticEvent> getCachedAppsFlyerEvents() {

        final Set<String> cachedEvents =
                userPrefs.getStringSet("CachedAppsFlyerEvents", null);

        Set<AnalyticEvent> events = null;
        if (cachedEvents != null && !cachedEvents.isEmpty()) {
            events = new HashSet<>();

            for (String cachedEventString : cachedEvents) {
                if (cachedEventString == null) {
                    continue;
                }

                final AnalyticEvent event =
                        moshi.adapter(AnalyticEvent.class).fromJson(cachedEventString);
                if (event != null) {
                    events.add(event);
                }
            }
        }

        return events;
    }

    public long getLastHealthConnectSyncTimestamp() {
        // -1 means no sync time has ever been recorded.
        return userPrefs.getLong("LastHealthConnectSyncTimestamp", -1L);
    }

    public void setLastHealthConnectSyncTimestamp(long lastHealthConnectSyncTimestamp) {
        userPrefs.edit().putLong("LastHealthConnectSyncTimestamp",
                lastHealthConnectSyncTimestamp).apply();
    }

    /**
     * Only ever writes true; logOut's clear of the user file is what resets it.
     */
    public void markGoogleHealthConnectConsented() {
        userPrefs.edit().putBoolean("GoogleHealthConnectConsented", true).apply();
    }

    public boolean isGoogleHealthConnectConsented() {
        return userPrefs.getBoolean("GoogleHealthConnectConsented", false);
    }

    public boolean hasHelpshiftNotifications() {
        return userPrefs.getBoolean("has_helpshift_notifications", false);
    }

    public void setHasHelpshiftNotifications(boolean hasNotifications) {
        userPrefs.edit().putBoolean("has_helpshift_notifications",
                hasNotifications).apply();
    }

    public void setHelpshiftFields(String fields) {
        userPrefs.edit().putString("helpshift_fields", fields).apply();
    }

    public String getHelpshiftFields() {
        return userPrefs.getString("helpshift_fields", "");
    }

    public abstract String getAppVersion();

    public abstract String getDeviceId();

    public void setSentryCustomTag(String customTag) {
        userPrefs.edit().putString("ovia.sentry.custom.tag", customTag).apply();
    }

    public String getSentryCustomTag() {
        return userPrefs.getString("ovia.sentry.custom.tag", "");
    }

    /**
     * Names, email, birth date, residence and partner fields are encrypted at rest; an absent key
     * yields "" because decryptValue passes empty text through unchanged.
     */
    public String getUserLastName() {
        return decryptValue(userPrefs.getString("user_last_name", ""));
    }

    public void setUserLastName(String userLastName) {
        userPrefs.edit().putString("user_last_name",
                encryptValue(userLastName)).apply();
    }

    public String getUserFirstName() {
        return decryptValue(userPrefs.getString("user_first_name", ""));
    }

    public void setUserFirstName(String userFirstName) {
        userPrefs.edit().putString("user_first_name",
                encryptValue(userFirstName)).apply();
    }

    /**
     * Unlike the names and email, the user id is stored as plain text.
     */
    public String getUserId() {
        return userPrefs.getString("user_id", "");
    }

    public void setUserId(String userId) {
        userPrefs.edit().putString("user_id", userId).apply();
    }

    public String getUserEmail() {
        return decryptValue(userPrefs.getString("user_email", ""));
    }

    public void setUserEmail(String userEmail) {
        userPrefs.edit().putString("user_email", encryptValue(userEmail)).apply();
    }

    /**
     * Created once per install: an absent or empty value triggers a fresh random UUID, and keeping
     * it in devicePrefs lets it survive logOut.
     */
    public String getOrCreateSentryId() {
        String key = "ovia.sentry.id";
        String id = devicePrefs.getString(key, "");
        if (id.isEmpty()) {
            //Create unique key for client.
            id = UUID.randomUUID().toString();
            devicePrefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public String getPreferredLocale() {
        return userPrefs.getString("preferred_locale", "");
    }

    public void setPreferredLocale(String locale) {
        userPrefs.edit().putString("preferred_locale", locale).apply();
    }

    /**
     * Null, not an empty set, when never saved; callers must not modify the returned set in place.
     */
    public Set<String> getPreferredLocales() {
        return userPrefs.getStringSet("list_of_preferred_locales", null);
    }

    public void setPreferredLocales(Set<String> preferredLocales) {
        userPrefs.edit().putStringSet("list_of_preferred_locales",
                preferredLocales).apply();
    }

    public String getDeliveryDate() {
        return userPrefs.getString("delivery_date", "");
    }

    public void setDeliveryDate(String deliveryDate) {
        userPrefs.edit().putString("delivery_date", deliveryDate).apply();
    }

    public int getDeliveryType() {
        return userPrefs.getInt("delivery_type", -1);
    }

    public void setDeliveryType(int deliveryType) {
        userPrefs.edit().putInt("delivery_type", deliveryType).apply();
    }

    /**
     * Setting true also stamps the timeline update date with the current time before the flag is
     * written; false leaves the date untouched.
     */
    public void setAccountReset(boolean accountHasBeenReset) {
        if (accountHasBeenReset) {
            setTimelineUpdateDate(Calendar.getInstance());
        }
        userPrefs.edit().putBoolean("accountHasBeenReset",
                accountHasBeenReset).apply();
    }

    /**
     * getStoredTheme receives -1 as its default, so a -1 result means nothing is stored and the
     * manifest theme is returned instead.
     */
    public int getAppThemeOrDefault() {
        int theme = getStoredTheme(-1);
        if (theme == -1) {
            return appTheme;
        }
        return theme;
    }

    public abstract int getStoredTheme(int defs);

    public abstract int getDefaultTheme();

    public boolean isAccountReset() {
        return userPrefs.getBoolean("accountHasBeenReset", false);
    }

    /**
     * For example, type 3 gives the key "timer_section_start_3", so each section type has its own
     * slot.
     */
    protected String getTimerSectionKey(int type) {
        return String.format(Locale.getDefault(),
                "timer_section_start_%d", type);
    }

    public int getTimerSectionStart(int type) {
        return userPrefs.getInt(getTimerSectionKey(type), -1);
    }

    /**
     * sectionId only selects the key; stopId is the value stored under it, read back by
     * getTimerSectionStart, which returns -1 when none is stored.
     */
    public void setTimerSectionStart(int sectionId, int stopId) {
        userPrefs.edit().putInt(getTimerSectionKey(sectionId), stopId).apply();
    }

    /**
     * Absent or empty text means never set and returns null; setTimelineUpdateDate(null) writes
     * "", so null round-trips.
     */
    public Calendar getTimelineUpdateDate() {
        String dateString = userPrefs.getString("timeline_update_date", "");
        if (TextUtils.isEmpty(dateString)) {
            return null;
        } else {
            return DateHelper.parseIsoCalendar(dateString);
        }
    }

    public void setTimelineUpdateDate(Calendar date) {
        userPrefs.edit().putString("timeline_update_date",
                date == null ? "" : DateHelper.formatIsoDate(date)).apply();
    }

    public abstract Pair getPair();

    /**
     * 0 when absent; only the value 1 counts in isCommunityEligible, so any other number means not
     * eligible.
     */
    public int getCommunityEligibility() {
        return userPrefs.getInt("community_eligibility", 0);
    }

    public void setCommunityEligibility(Integer eligibility) {
        userPrefs.edit().putInt("community_eligibility", eligibility).apply();
    }

    public boolean isCommunityEligible() {
        return getCommunityEligibility() == 1;
    }

    public void setBenefitsEligibility(Integer eligibility) {
        userPrefs.edit().putInt("benefits_eligibility", eligibility).apply();
    }

    public boolean isCoachingStatusState() {
        return userPrefs.getBoolean("coaching_status_state", false);
    }

    public void setCoachingStatusState(boolean coachingStatus) {
        userPrefs.edit().putBoolean("coaching_status_state", coachingStatus).apply();
    }

    /**
     * True when the coaching flag is set or community eligibility is exactly 1; isMoreTabEnabled
     * returns this same result.
     */
    public boolean isCoachingOrCommunityEligible() {
        return isCoachingStatusState() || isCommunityEligible();
    }

    /**
     * Ovia+ is on when the benefits eligibility that the settings service and the health plan
     * verification store is 1.
     */
    public boolean isOviaPlusEnabled() {
        return userPrefs.getInt("benefits_eligibility", 0) == 1;
    }

    /**
     * Reads the same flag as isCoachingStatusState, as does isCommunityMember.
     */
    public boolean isCoachingEnabled() {
        return isCoachingStatusState();
    }

    public boolean isCommunityEnabled() {
        return isCommunityEligible();
    }

    /**
     * Coaching members have the coaching inbox as a tab in its place, so community opens beneath
     * More.
     */
    public boolean isCommunityMember() {
        return isCoachingStatusState();
    }

    /**
     * Articles leave the bottom bar for the More tab when coaching or community takes their place.
     */
    public boolean isMoreTabEnabled() {
        return isCoachingOrCommunityEligible();
    }

    /**
     * True once any health product version other than -1 is stored.
     */
    public boolean isHealthEnabled() {
        return hasHealthProductVersion();
    }

    /**
     * True with a stored health product version or with the doctor/hospital flag set, the same
     * test as hasDoctorOrHospitalEligibility.
     */
    public boolean isHealthPlanEnabled() {
        return hasDoctorOrHospitalEligibility();
    }

    /**
     * 0 while the health assessment is not completed, 1 after.
     */
    public int getHealthAssessmentStatus() {
        return isHealthAssessmentCompleted() ? 1 : 0;
    }

    /**
     * The timeline the user last opened; "" when none.
     */
    public String getRecentTimelineId() {
        return userPrefs.getString("recent_timeline_id", "");
    }

    /**
     * The video pre-roll ad unit from the loaded ad configuration; "" until it is loaded.
     */
    public String getVideoAdZone() {
        return com.dordevan.adloader.presenters.AdInfoPresenter.getInstance().getAdConfig().getVideoPreRollAdUnit();
    }


    public boolean isDoctorHospitalEligible() {
        return userPrefs.getBoolean("doctor_hospital_eligibility",
                false);
    }

    public void setDoctorHospitalEligible(boolean eligibility) {
        userPrefs.edit()
                .putBoolean("doctor_hospital_eligibility",
                        eligibility).apply();
    }

    public boolean hasDoctorOrHospitalEligibility() {
        return hasHealthProductVersion() || isDoctorHospitalEligible();
    }

    public int getHealthProductVersion() {
        return userPrefs.getInt("health_product_version", -1);
    }

    public void setHealthProductVersion(int healthProductVersion) {
        userPrefs.edit()
                .putInt("health_product_version", healthProductVersion).apply();
    }

    /**
     * -1 is the not-set sentinel, so a stored 0 counts as set.
     */
    public boolean hasHealthProductVersion() {
        return getHealthProductVersion() != -1;
    }

    public int getHospitalId() {
        return userPrefs.getInt("hospital_id", -1);
    }

    public void setHospitalId(int hospitalId) {
        userPrefs.edit().putInt("hospital_id", hospitalId).apply();
    }

    public String getHospitalName() {
        return userPrefs.getString("hospital_name", "");
    }

    public void setHospitalName(String hospitalName) {
        userPrefs.edit().putString("hospital_name", hospitalName).apply();
    }

    public String getDoctorName() {
        return userPrefs.getString("doctor_name", "");
    }

    public void setDoctorName(String doctorName) {
        userPrefs.edit().putString("doctor_name", doctorName).apply();
    }

    public String getDoctorState() {
        return userPrefs.getString("doctor_state", "");
    }

    public void setDoctorState(String doctorState) {
        userPrefs.edit().putString("doctor_state", doctorState).apply();
    }

    public String getDoctorPhone() {
        return userPrefs.getString("doctor_phone", "");
    }

    public void setDoctorPhone(String doctorPhone) {
        userPrefs.edit().putString("doctor_phone", doctorPhone).apply();
    }

    public String getDoctorEmail() {
        return userPrefs.getString("doctor_email", "");
    }

    public void setDoctorEmail(String doctorEmail) {
        userPrefs.edit().putString("doctor_email", doctorEmail).apply();
    }

    /**
     * Defaults to true, so a user with no stored value counts as having submitted the form.
     */
    public boolean isHpeFormSubmittedDefaultTrue() {
        return userPrefs.getBoolean("hpe_form_submitted", true);
    }

    public void setHpeFormSubmitted(boolean hpeFormSubmitted) {
        userPrefs.edit().putBoolean("hpe_form_submitted", hpeFormSubmitted)
                .apply();
    }

    public int getHpeInterstitialShows() {
        return userPrefs.getInt("hpe_interstitial_shows", 0);
    }

    /**
     * Written for the build (missing in the first commit; HpeABTestVariantFragment reads and sets
     * it): the stored variant, or a random one (HpeABTestVariant.generate) stored on first read.
     */
    public HpeABTestVariant getHpeABTestVariant() {
        // apply() updates the in-memory values at once, so the getInt right after sees the freshly
        // generated variant before it reaches disk.
        if (!userPrefs.contains("hpe_ab_test_variant")) {
            setHpeABTestVariant(HpeABTestVariant.generate());
        }
        // The -1 fallback is only for getInt's signature; after the branch above the key is
        // present.
        return HpeABTestVariant.parse(userPrefs.getInt("hpe_ab_test_variant", -1));
    }

    public void setHpeABTestVariant(HpeABTestVariant variant) {
        // The ordinal is stored, so reordering HpeABTestVariant's constants would remap the
        // variants users already have.
        userPrefs.edit().putInt("hpe_ab_test_variant", variant.ordinal()).apply();
    }

    /** Written for the build (missing in the first commit): EnfamilFragment records that it was shown. */
    public void markEnfamilSeen() {
        userPrefs.edit().putBoolean("enfamil_seen", true).apply();
    }

    /**
     * Reads the count, 0 when absent, and writes it plus one; for example, a stored 2 becomes 3.
     */
    public void incrementHpeInterstitialShows() {
        int shows = getHpeInterstitialShows();
        userPrefs.edit().putInt("hpe_interstitial_shows", shows + 1).apply();
    }

    public int getHpeInterstitialOpportunities() {
        return userPrefs.getInt("hpe_interstitial_opportunities", 0);
    }

    public void incrementHpeInterstitialOpportunities() {
        int ops = getHpeInterstitialOpportunities();
        userPrefs.edit().putInt("hpe_interstitial_opportunities", ops + 1)
                .apply();
    }

    /**
     * Resets only the opportunities counter; the shows counter keeps its value.
     */
    public void resetHpeInterstitialOpportunities() {
        userPrefs.edit().putInt("hpe_interstitial_opportunities", 0).apply();
    }

    /**
     * Decrypts whatever is stored under any key, "" when absent; putOrRemoveEncrypted writes
     * values this can read.
     */
    public String getEncryptedString(String key) {
        return decryptValue(this.userPrefs.getString(key, ""));
    }

    public void setUserBirthDate(String birthDate) {
        this.userPrefs.edit().putString("user_birth_date", encryptValue(birthDate))
                .apply();
    }

    /**
     * Null when absent; otherwise the decrypted text is parsed as an ISO date, so setUserBirthDate
     * must be given ISO date text.
     */
    public LocalDate getUserBirthDate() {
        String birthDate = decryptValue(userPrefs.getString("user_birth_date", ""));
        return TextUtils.isEmpty(birthDate) ? null : DateUtilsKt.parseIsoDate(birthDate);
    }

    public String getUserCountryCode() {
        return decryptValue(userPrefs.getString("user_country_code", ""));
    }

    /**
     * Uppercased before encryption, so later reads return uppercase whatever case was passed in.
     */
    public void setUserCountryCode(String userCountryCode) {
        userPrefs.edit()
                .putString("user_country_code", encryptValue(userCountryCode.toUpperCase()))
                .apply();
    }

    public void setIvfTransferType(int transferType) {
        userPrefs.edit().putInt("ivf_transfer_type", transferType).apply();
    }

    /**
     * The -1 absent sentinel is turned into null for callers.
     */
    public Integer getIvfTransferType() {
        int type = userPrefs.getInt("ivf_transfer_type", -1);
        return (type == -1) ? null : type;
    }

    /**
     * The emptiness check runs on the stored encrypted text; decryption and ISO parsing happen
     * only when something is stored.
     */
    public LocalDate getIvfTransferDate() {
        String date = userPrefs.getString("ivf_transfer_date", "");
        if (!TextUtils.isEmpty(date)) {
            return DateUtilsKt.parseIsoDate(decryptValue(date));
        }

        return null;
    }

    public void setIvfTransferDate(String transferDate) {
        transferDate = encryptValue(transferDate);
        userPrefs.edit().putString("ivf_transfer_date", transferDate).apply();
    }

    /**
     * Moves the height from the older plain float key to the encrypted key: once user_height_enc
     * exists it is the only source read. Otherwise the old value, or 64 when that is absent too,
     * is encrypted and stored, so a fresh install returns 64 now and on every later read. The old
     * key is left in place.
     */
    public float getUserHeight() {
        String userHeightEnc = userPrefs.getString("user_height_enc", null);

        if (userHeightEnc != null) {
            return cipher.decryptFloat(userHeightEnc);
        }
        float userHeight = userPrefs.getFloat("user_height", 64f);
        String height = cipher.encryptFloat(userHeight);
        userPrefs.edit().putString("user_height_enc", height).apply();
        return userHeight;
    }

    /**
     * Negative heights are ignored, leaving the stored value; 0 is accepted.
     */
    public void setUserHeight(float userHeight) {
        if (userHeight < 0) {
            return;
        }
        String height = cipher.encryptFloat(userHeight);
        userPrefs.edit().putString("user_height_enc", height).apply();
    }

    public float getPrePregnancyWeight() {
        return userPrefs.getFloat("pre_pregnancy_weight", -1);
    }

    /**
     * Negative weights are ignored. The double is passed through its decimal text, so for example
     * 150.3 is stored as the float parsed from "150.3"; -1 is the getter's not-set default.
     */
    public void setPrePregnancyWeight(double prePregnancyWeight) {
        if (prePregnancyWeight < 0) {
            return;
        }
        userPrefs.edit()
                .putFloat("pre_pregnancy_weight", Float.parseFloat(Double.toString(prePregnancyWeight)))
                .apply();
    }

    /**
     * Defaults to week 1; the setter below ignores negatives but accepts 0.
     */
    public int getPregnancyCurrentWeek() {
        return userPrefs.getInt("pregnancy_current_week", 1);
    }

    public void setPregnancyCurrentWeek(int progressBarWeek) {
        if (progressBarWeek < 0) {
            return;
        }
        userPrefs.edit()
                .putInt("pregnancy_current_week", progressBarWeek)
                .apply();
    }

    /**
     * Falls back to a new WeightGoals when the key is absent or its JSON cannot be parsed.
     */
    public WeightGoals getWeightGoals() {
        return (WeightGoals) getJsonObject("weight_goals", WeightGoals.class,
                new WeightGoals());
    }

    public void setWeightGoals(WeightGoals weightGoals) {
        saveJson("weight_goals", weightGoals, WeightGoals.class);
    }

    public Units getWeightMeasureUnits() {
        // The stored key text ends in "unite" and must stay as written, or values already saved
        // under it are no longer found; -1 when absent is handed to Units.parse.
        return Units.parse(userPrefs.getInt("weight_measure_unite", -1));
    }

    public void setWeightMeasureUnits(int weightMeasure) {
        userPrefs.edit().putInt("weight_measure_unite", weightMeasure).apply();
    }

    public Units getChildWeightUnits() {
        return Units.parse(userPrefs.getInt("child_weight_units", -1));
    }

    public Units getTemperatureMeasureUnits() {
        return Units.parse(userPrefs.getInt("temperature_measure_units", -1));
    }

    public void setTemperatureMeasureUnits(int temperatureMeasure) {
        userPrefs.edit().putInt("temperature_measure_units", temperatureMeasure)
                .apply();
    }

    public Units getHeightMeasureUnits() {
        return Units.parse(userPrefs.getInt("height_measure_units", -1));
    }

    public void setHeightMeasureUnits(int heightMeasure) {
        userPrefs.edit().putInt("height_measure_units", heightMeasure).apply();
    }

    public Units getBloodSugarUnits() {
        return Units.parse(userPrefs.getInt("blood_sugar_units", -1));
    }

    public void setBloodSugarUnits(int bloodSugarUnits) {
        userPrefs.edit().putInt("blood_sugar_units", bloodSugarUnits).apply();
    }

    public boolean isMiscarriageState() {
        return userPrefs.getBoolean("is_miscarriage_state", false);
    }

    public void setMiscarriageState(boolean isMiscarriage) {
        userPrefs.edit().putBoolean("is_miscarriage_state", isMiscarriage)
                .apply();
    }

    /**
     * Must use the same "yyyy-MM-dd HH:mm:ss" pattern as setBabyBirthday; text stored in any other
     * shape makes LocalDateTime.parse throw.
     */
    public LocalDateTime getBabyBirthday() {
        String dateStr = userPrefs.getString("baby_birthday", "");
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        DateTimeFormatter dateFormatter =
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return LocalDateTime.parse(dateStr, dateFormatter);
    }

    /**
     * Null writes "", which the getter reads back as null.
     */
    public void setBabyBirthday(LocalDateTime babyBirthday) {
        String dateStr = babyBirthday == null ? "" :
                babyBirthday.format(DateTimeFormatter.ofPattern(
                        "yyyy-MM-dd HH:mm:ss"));
        userPrefs.edit().putString("baby_birthday", dateStr).apply();
    }

    public String getBabyDueDate() {
        return getFormattedBabyDueDate(null);
    }

    /**
     * A null style returns the stored text as is, which is what getBabyDueDate relies on;
     * otherwise the stored ISO date is parsed and formatted in the device locale's SHORT, MEDIUM,
     * LONG or FULL style.
     */
    public String getFormattedBabyDueDate(FormatStyle style) {
        String dueDate = userPrefs.getString("baby_due_date", "");
        if (TextUtils.isEmpty(dueDate) || style == null) {
            return dueDate;
        }
        LocalDate parsed = DateUtilsKt.parseIsoDate(dueDate);
        return parsed.format(DateTimeFormatter.ofLocalizedDate(style));
    }

    public void setBabyDueDate(String babyDueDate) {
        userPrefs.edit().putString("baby_due_date", babyDueDate).apply();
    }

    /**
     * Returns today's date, not null, when nothing is stored.
     */
    public LocalDate getFirstTrimesterStartDate() {
        String firstTrimesterStartDate =
                userPrefs.getString("first_trimester_start_date", "");
        if (TextUtils.isEmpty(firstTrimesterStartDate)) {
            return LocalDate.now();
        }
        return DateUtilsKt.parseIsoDate(firstTrimesterStartDate);
    }

    public void setFirstTrimesterStartDate(String firstTrimesterStartDate) {
        userPrefs.edit().putString("first_trimester_start_date",
                firstTrimesterStartDate).apply();
    }

    public Gender getBabyGender() {
        return Gender.parse(userPrefs.getInt("baby_gender", -1));
    }

    public void setBabyGender(int babyGender) {
        userPrefs.edit().putInt("baby_gender", babyGender).apply();
    }

    /**
     * 1 is both the default and the value getBabyHandFootColorRes maps to the default color.
     */
    public int getBabyHandFootColor() {
        return userPrefs.getInt("baby_hand_foot_color", 1);
    }

    public void setBabyHandFootColor(int babyHandFootColor) {
        userPrefs.edit().putInt("baby_hand_foot_color", babyHandFootColor)
                .apply();
    }

    public int getBabySizeTheme() {
        return userPrefs.getInt("baby_size_theme", 1);
    }

    public void setBabySizeTheme(int babySizeTheme) {
        userPrefs.edit().putInt("baby_size_theme", babySizeTheme).apply();
    }

    public BabiesCount getBabiesCount() {
        return BabiesCount.parse(userPrefs.getInt("babies_count", -1));
    }

    public void setBabiesCount(int babiesCount) {
        userPrefs.edit().putInt("babies_count", babiesCount).apply();
    }

    public String getBabyNickname() {
        return userPrefs.getString("baby_nickname", "");
    }

    public void setBabyNickname(String babyNickname) {
        userPrefs.edit().putString("baby_nickname", babyNickname).apply();
    }

    public void clearBabyNickname() {
        userPrefs.edit().remove("baby_nickname").apply();
    }

    /**
     * Maps 2, 3 and 4 to their own colors; 1 and every other stored value fall through to the
     * default color.
     */
    public int getBabyHandFootColorRes() {
        int colorTheme = getBabyHandFootColor();
        switch (colorTheme) {
            case 2:
                return R.color.handFootColorTwo;
            case 3:
                return R.color.handFootColorThree;
            case 4:
                return R.color.handFootColorFour;
            case 1:
            default:
                return R.color.handFootColorDefault;
        }
    }

    /**
     * Falls back to a new empty list object when absent or unparseable.
     */
    public DynamicMoreMenuList getDynamicMoreMenuItems() {
        return (DynamicMoreMenuList) getJsonObject("DynamicMoreMenuItems",
                DynamicMoreMenuList.class, new DynamicMoreMenuList());
    }

    public void setDynamicMoreMenuItems(DynamicMoreMenuList dynamicMoreMenuItems) {
        saveJson("DynamicMoreMenuItems", dynamicMoreMenuItems,
                DynamicMoreMenuList.class);
    }

    public boolean isLocationInterstitialCompleted() {
        // The key text, with its doubled t, must stay as written to keep stored values; an unset
        // value counts as completed.
        return userPrefs.getBoolean("location_intterstitial_completed", true);
    }

    public void setLocationInterstitialCompleted(boolean isCompleted) {
        userPrefs.edit()
                .putBoolean("location_intterstitial_completed", isCompleted)
                .apply();
    }

    public boolean isHideFertilityContentEnabled() {
        // Defaults to true, so fertility content counts as hidden until set otherwise.
        return userPrefs.getBoolean("hide_fertility_content", true);
    }

    public void setHideFertilityContent(boolean hide) {
        userPrefs.edit().putBoolean("hide_fertility_content", hide).apply();
    }

    public LabcorpOnDemandABTest getLabcorpOnDemandAbTest() {
        return null;
    }

    public boolean isShowViewPastDataDialog() {
        return userPrefs.getBoolean("show_view_past_data_dialog", true);
    }

    public void setShowViewPastDataDialog(boolean showViewPastData) {
        userPrefs.edit().putBoolean("show_view_past_data_dialog",
                showViewPastData).apply();
    }

    public boolean isPhpInfoDialogShown() {
        return userPrefs.getBoolean("php_info_dialog_shown", false);
    }

    public void setPhpInfoDialogShown(boolean dialogShown) {
        userPrefs.edit().putBoolean("php_info_dialog_shown", dialogShown)
                .apply();
    }

    public int getStartWeekOn() {
        return userPrefs.getInt("start_week_on", -1);
    }

    public void setStartWeekOn(int startWeekOn) {
        userPrefs.edit().putInt("start_week_on", startWeekOn).apply();
    }

    public boolean isSettingsUpdated() {
        return userPrefs.getBoolean("settings_updated", false);
    }

    public void setSettingsUpdated(boolean isSettingsUpdated) {
        userPrefs.edit().putBoolean("settings_updated", isSettingsUpdated).apply();
    }

    /**
     * Push tokens and the install id live in devicePrefs, so they survive logOut.
     */
    public String getFirebaseToken() {
        return devicePrefs.getString("FirebaseToken", "");
    }

    public void setFirebaseToken(String firebaseToken) {
        devicePrefs.edit().putString("FirebaseToken", firebaseToken).apply();
    }

    public String getFirebaseInstallId() {
        return devicePrefs.getString("firebase_install_id", "");
    }

    public void setFirebaseInstallId(String firebaseInstallId) {
        devicePrefs.edit().putString("firebase_install_id", firebaseInstallId)
                .apply();
    }

    /**
     * Defaults to true, so a token counts as needing to be sent until this flag is cleared.
     */
    public boolean isSendPushToken() {
        return userPrefs.getBoolean("send_push_token", true);
    }

    public void setSendPushToken(boolean sendPushToken) {
        userPrefs.edit().putBoolean("send_push_token", sendPushToken).apply();
    }

    public boolean isSendPushHelpshiftToken() {
        return userPrefs.getBoolean("send_push_helpshift_token", true);
    }

    public void setSendPushHelpshiftToken(boolean isSendPushHelpshiftToken) {
        userPrefs.edit()
                .putBoolean("send_push_helpshift_token", isSendPushHelpshiftToken)
                .apply();
    }

    /**
     * Kept so the previous listener can be unregistered; holding it here also keeps it from being
     * collected, since SharedPreferences references registered listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

    /** Follows changes of the user's preferences; null stops following them. */
    public void setChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Unregistering first keeps at most one listener from this object registered at a time.
        if (changeListener != null) {
            userPrefs.unregisterOnSharedPreferenceChangeListener(changeListener);
        }
        changeListener = listener;
        if (listener != null) {
            userPrefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * True while either of the two send flags is still set.
     */
    public boolean shouldSendPushToken() {
        return isSendPushToken() || isSendPushHelpshiftToken();
    }

    public boolean isEmailVerificationRequired() {
        return userPrefs.getBoolean("is_email_verification_required", false);
    }

    public void setEmailVerificationRequired(boolean isEmailVerificationRequired) {
        userPrefs.edit().putBoolean("is_email_verification_required",
                isEmailVerificationRequired).apply();
    }

    public boolean isCcpaOptOut() {
        return userPrefs.getBoolean("ccpa_opt_out", false);
    }

    public void setCcpaOptOut(boolean ccpaOptOut) {
        userPrefs.edit()
                .putBoolean("ccpa_opt_out", ccpaOptOut)
                .apply();
    }

    public boolean isSensitiveDataCollection() {
        return userPrefs.getBoolean("sensitive_data_collection", false);
    }

    public void setSensitiveDataCollection(boolean sensitiveDataCollection) {
        userPrefs.edit().putBoolean("sensitive_data_collection",
                sensitiveDataCollection).apply();
    }

    @Nullable
    public Boolean getSensitiveTargetingAdvertising() {
        // contains makes this three-valued: null means never chosen, otherwise the stored choice.
        if (this.userPrefs.contains("sensitive_targeting_advertising")) {
            return this.userPrefs.getBoolean("sensitive_targeting_advertising", false);
        }
        return null;
    }

    public void setSensitiveTargetingAdvertising(Boolean sensitiveTargetingAdvertising) {
        this.userPrefs.edit().putBoolean("sensitive_targeting_advertising",
                sensitiveTargetingAdvertising).apply();
    }

    public boolean isSensitiveDataDisclosure() {
        return userPrefs.getBoolean("sensitive_data_disclosure", false);
    }

    public void setSensitiveDataDisclosure(boolean sensitiveDataDisclosure) {
        userPrefs.edit().putBoolean("sensitive_data_disclosure",
                sensitiveDataDisclosure).apply();
    }

    public boolean isDisablePersonalizedAds() {
        return userPrefs.getBoolean("disable_personalized_ads", false);
    }

    public void setDisablePersonalizedAds(boolean disablePersonalizedAds) {
        userPrefs.edit().putBoolean("disable_personalized_ads",
                disablePersonalizedAds).apply();
    }

    public boolean isPersonalizedTitleEnabled() { return userPrefs.getBoolean("personalized_title", false); }
    public void setOnboardingMode(boolean onboarding) { userPrefs.edit().putBoolean("timeline_onboarding_mode", onboarding).apply(); }
    public void setDateFilterActive(boolean active) { userPrefs.edit().putBoolean("timeline_date_filter_active", active).apply(); }

    /**
     * Null, not "", when no code is stored.
     */
    public String getUserCode() {
        return userPrefs.getString("user_code", null);
    }

    public void setUserCode(String userCode) {
        userPrefs.edit().putString("user_code", userCode).apply();
    }

    public void setSessionExpired(boolean sessionExpired) {
        userPrefs.edit().putBoolean("session_expired", sessionExpired).apply();
    }

    public boolean isSessionExpired() {
        return userPrefs.getBoolean("session_expired", false);
    }

    /**
     * Defaults to true, so the expired-password flow shows until this is set to false.
     */
    public boolean isShowExpiredPasswordFlow() {
        return userPrefs.getBoolean("ShowExpiredPasswordFlow", true);
    }

    public void setShowExpiredPasswordFlow(boolean showExpiredPasswordFlow) {
        userPrefs.edit().putBoolean("ShowExpiredPasswordFlow",
                showExpiredPasswordFlow).apply();
    }

    /**
     * The residence label and code lists are device data and survive logOut;
     * clearCountriesOfResidence removes both in one edit.
     */
    public String getCountriesOfResidenceLabels() {
        return devicePrefs.getString("countries_of_residence_labels", "");
    }

    public String getCountriesOfResidenceCodes() {
        return devicePrefs.getString("countries_of_residence_codes", "");
    }

    public void setCountriesOfResidenceLabels(String countriesOfResidenceLabels) {
        devicePrefs.edit()
                .putString("countries_of_residence_labels",
                        countriesOfResidenceLabels)
                .apply();
    }

    public void setCountriesOfResidenceCodes(String countriesOfResidenceCodes) {
        devicePrefs.edit()
                .putString("countries_of_residence_codes",
                        countriesOfResidenceCodes)
                .apply();
    }

    public void clearCountriesOfResidence() {
        devicePrefs.edit()
                .remove("countries_of_residence_labels")
                .remove("countries_of_residence_codes")
                .apply();
    }

    public String getCountryOfResidenceCode() {
        return decryptValue(userPrefs.getString("country_of_residence_code", ""));
    }

    /**
     * Uppercased before encryption, as with the user country code.
     */
    public void setCountryOfResidenceCode(String countriesOfResidenceCode) {
        userPrefs.edit()
                .putString("country_of_residence_code",
                        encryptValue(countriesOfResidenceCode.toUpperCase()))
                .apply();
    }

    public String getAreaOfResidenceCode() {
        // The key text "area_of_residence_of_code" must stay as written to keep stored values
        // readable.
        return decryptValue(userPrefs.getString("area_of_residence_of_code", ""));
    }

    public void setAreaOfResidenceCode(String areaOfResidenceCode) {
        userPrefs.edit().putString("area_of_residence_of_code",
                encryptValue(areaOfResidenceCode.toUpperCase())).apply();
    }

    public String getZipCode() {
        return decryptValue(userPrefs.getString("zip_code", ""));
    }

    public void setZipCode(String zipCode) {
        userPrefs.edit().putString("zip_code", encryptValue(
                zipCode)).apply();
    }

    /**
     * Decrypts first; an absent or empty value is reported as "IP".
     */
    public String getCountryCodeMethod() {
        String method = decryptValue(userPrefs.getString("country_code_method", ""));
        return TextUtils.isEmpty(method)
                ? "IP" : method;
    }

    public void setCountryCodeMethod(String method) {
        userPrefs.edit().putString("country_code_method",
                encryptValue(method)).apply();
    }

    /**
     * The country the rest service placed the device in (the older welcome screen asks for it).
     */
    public void setCountryCode(String countryCode) {
        userPrefs.edit().putString("country_code", encryptValue(countryCode)).apply();
    }

    /**
     * What the older welcome carousel saw: whether it was cut to one slide, how many page changes
     * there were and whether the last slide was reached.
     */
    public void setWelcomeCarouselStats(boolean carouselHidden, int pageChangeCount,
            boolean lastSlideReached) {
        userPrefs.edit().putBoolean("welcome_carousel_hidden", carouselHidden)
                .putInt("welcome_carousel_page_changes", pageChangeCount)
                .putBoolean("welcome_carousel_last_slide_reached", lastSlideReached).apply();
    }

    /**
     * Values are read from the preferences files when they are asked for, so there is nothing to
     * load before use.
     */
    public void initialize() {
    }

    /**
     * A separate -1-default key, unrelated to getStoredTheme and getAppThemeOrDefault.
     */
    public int getAppColorTheme() {
        return userPrefs.getInt("app_color_theme", -1);
    }

    public void setAppColorTheme(int theme) {
        userPrefs.edit().putInt("app_color_theme", theme).apply();
    }

    public String getRalriMexUserId() {
        return userPrefs.getString("ralriMexUserId", "");
    }

    public void setRalriMexUserId(String userId) {
        userPrefs.edit().putString("ralriMexUserId", userId).apply();
    }

    /**
     * Null, not "", when no filter is saved; the user id getter above defaults to "" instead.
     */
    public String getRalriMexGenderFilter() {
        return userPrefs.getString("ralriMexGenderFilter", null);
    }

    public void setRalriMexGenderFilter(String filter) {
        userPrefs.edit().putString("ralriMexGenderFilter", filter).apply();
    }

    @Nullable
    public String getRalriMexLetterFilters() {
        return userPrefs.getString("ralriMexLetterFilters", null);
    }

    public void setRalriMexLetterFilters(String filters) {
        userPrefs.edit().putString("ralriMexLetterFilters", filters).apply();
    }

    /** Whether the baby names stack has shown its filters tutorial (RalriMexStackFragment.finishTutorial). */
    public boolean isRalriMexFiltersTutorialShown() {
        return userPrefs.getBoolean("ralriMexFiltersTutorialShown", false);
    }

    public void setRalriMexFiltersTutorialShown(boolean shown) {
        userPrefs.edit().putBoolean("ralriMexFiltersTutorialShown", shown).apply();
    }

    /**
     * The log page section a home-screen widget opens, kept under keys that end in the widget's
     * id ("widget_section_name_12" ...), so each widget has its own.
     */
    public void saveWidgetSettings(int appWidgetId, String sectionName, int iconResId, String iconCode,
                                   int sectionId, String sectionSubtitle) {
        // Stored in userPrefs, so logOut's clear also removes the settings of every widget.
        userPrefs.edit()
                .putString("widget_section_name_" + appWidgetId, sectionName)
                .putInt("widget_icon_res_" + appWidgetId, iconResId)
                .putString("widget_icon_code_" + appWidgetId, iconCode)
                .putInt("widget_section_id_" + appWidgetId, sectionId)
                .putString("widget_section_subtitle_" + appWidgetId, sectionSubtitle)
                .apply();
    }

    /** The id constant of the section saved for a widget, or null. */
    public String getWidgetSectionName(int appWidgetId) {
        return userPrefs.getString("widget_section_name_" + appWidgetId, null);
    }

    /** The id of the section saved for a widget, or -1. */
    public int getWidgetSectionId(int appWidgetId) {
        return userPrefs.getInt("widget_section_id_" + appWidgetId, -1);
    }

    /** The title of the section saved for a widget, or null. */
    public String getWidgetSectionSubtitle(int appWidgetId) {
        return userPrefs.getString("widget_section_subtitle_" + appWidgetId, null);
    }

    /** Forgets what saveWidgetSettings kept for a widget that was removed. */
    public void removeWidgetSettings(int appWidgetId) {
        userPrefs.edit()
                .remove("widget_section_name_" + appWidgetId)
                .remove("widget_icon_res_" + appWidgetId)
                .remove("widget_icon_code_" + appWidgetId)
                .remove("widget_section_id_" + appWidgetId)
                .remove("widget_section_subtitle_" + appWidgetId)
                .apply();
    }

    /**
     * Empty or null removes the key instead of storing it, and getEncryptedString then returns "".
     */
    public void putOrRemoveEncrypted(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            userPrefs.edit().remove(key).apply();
        } else {
            userPrefs.edit().putString(key, encryptValue(value)).apply();
        }
    }

    public void saveInsuranceInfo(InsuranceInfo insuranceInfo) {
        // All fields go through one editor and one apply, so they are written together.
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.putString("insuranceState", insuranceInfo.getState())
                .putInt("insuranceId", insuranceInfo.getId())
                .putString("insuranceOther", insuranceInfo.getInsuranceName())
                .putInt("employerId", insuranceInfo.getEmployerId())
                .putString("employerOther", insuranceInfo.getEmployerName());
        // A null employment type writes nothing, leaving any previously saved type in place.
        if (insuranceInfo.getEmploymentType() != null) {
            editor.putInt("employmentType",
                    insuranceInfo.getEmploymentType().getValue());
        }
        editor.apply();
    }

    public InsuranceInfo getInsuranceInfo() {
        InsuranceInfo info = new InsuranceInfo();
        info.setState(userPrefs.getString("insuranceState", null));
        info.setId(userPrefs.getInt("insuranceId", -1));
        info.setInsuranceName(userPrefs.getString("insuranceOther", null));
        // An absent type falls back to EMPLOYED's value before parsing; ids default to -1 and text
        // fields to null.
        info.setEmploymentType(EmploymentType.parse(userPrefs
                .getInt("employmentType", EmploymentType.EMPLOYED.getValue())));
        info.setEmployerId(userPrefs.getInt("employerId", -1));
        info.setEmployerName(userPrefs.getString("employerOther", null));
        return info;
    }

    /**
     * Period length, cycle length and cycle type all use -1 as the not-set value.
     */
    public int getPeriodLength() {
        return userPrefs.getInt("period_length", -1);
    }

    public void setPeriodLength(int periodLength) {
        userPrefs.edit().putInt("period_length", periodLength).apply();
    }

    public int getCycleLength() {
        return userPrefs.getInt("cycle_length", -1);
    }

    public void setCycleLength(int cycleLength) {
        userPrefs.edit().putInt("cycle_length", cycleLength).apply();
    }

    public int getCycleType() {
        return userPrefs.getInt("cycle_type", -1);
    }

    public void setCycleType(int cycleType) {
        userPrefs.edit().putInt("cycle_type", cycleType).apply();
    }

    public int getGlomStatus() {
        return userPrefs.getInt("glom_status", -1);
    }

    public void setGlomStatus(int glomStatus) {
        userPrefs.edit().putInt("glom_status", glomStatus).apply();
    }

    public int getContractionIntensity() {
        return userPrefs.getInt("contraction_intensity", -1);
    }

    public void setContractionIntensity(int intensity) {
        userPrefs.edit().putInt("contraction_intensity", intensity).apply();
    }

    /**
     * 0 when no timer has been started.
     */
    public long getContractionTimerStart() {
        return userPrefs.getLong("contraction_timer_start", 0L);
    }

    public void setContractionTimerStart(long timerStart) {
        userPrefs.edit().putLong("contraction_timer_start", timerStart).apply();
    }

    /**
     * Removes both keys, so the start reads 0 and the intensity -1 again.
     */
    public void clearContractionTimer() {
        userPrefs.edit().remove("contraction_timer_start").apply();
        userPrefs.edit().remove("contraction_intensity").apply();
    }

    public boolean isPinVerified() {
        return userPrefs.getBoolean("pin_verified", false);
    }

    public void setPinVerified(boolean isPinVerified) {
        userPrefs.edit().putBoolean("pin_verified", isPinVerified).apply();
    }

    /**
     * Stored encrypted; hasPin and needsPinVerification decrypt it again each time they are
     * called.
     */
    public void setPin(String pin) {
        userPrefs.edit().putString("pin", encryptValue(pin)).apply();
    }

    public String getPin() {
        return decryptValue(userPrefs.getString("pin", ""));
    }

    public boolean hasPin() {
        return !TextUtils.isEmpty(getPin());
    }

    /**
     * True only when a pin exists and the verified flag is still false.
     */
    public boolean needsPinVerification() {
        return !TextUtils.isEmpty(getPin()) && !isPinVerified();
    }

    public void setTrackPeriod(int track) {
        userPrefs.edit().putInt("track_period", track).apply();
    }

    public int getTrackPeriod() {
        return userPrefs.getInt("track_period", -1);
    }

    /**
     * Stored as the encrypted text "true" or "false" rather than as a boolean.
     */
    public void setEmbryoTransferred(boolean embryoTransferred) {
        userPrefs.edit()
                .putString("embryo_transferred", encryptValue(Boolean.toString(embryoTransferred)))
                .apply();
    }

    /**
     * Absent means false; otherwise the decrypted text is parsed, and anything other than "true"
     * in any case gives false.
     */
    public boolean isEmbryoTransferred() {
        String embryoTransferred =
                userPrefs.getString("embryo_transferred", "");
        if (!TextUtils.isEmpty(embryoTransferred)) {
            return Boolean.parseBoolean(decryptValue(embryoTransferred));
        }
        return false;
    }

    public void setFertilityGoal(int fertilityGoal) {
        userPrefs.edit().putInt("fertility_goal", fertilityGoal).apply();
    }

    public int getFertilityGoal() {
        return userPrefs.getInt("fertility_goal", -1);
    }

    public int getTimeTtc() {
        return userPrefs.getInt("time_ttc", -1);
    }

    public boolean isNotificationPermissionPrompted() {
        return userPrefs.getBoolean("notification_permission_prompted", false);
    }

    public void setNotificationPermissionPrompted(boolean promptState) {
        userPrefs.edit().putBoolean("notification_permission_prompted",
                promptState).apply();
    }

    public void setRootedStatusChecked() {
        userPrefs.edit().putBoolean("rooted_status_checked", true).apply();
    }

    public boolean isRootedStatusChecked() {
        return userPrefs.getBoolean("rooted_status_checked", false);
    }

    public boolean isPinLoginRequired() {
        return userPrefs.getBoolean("pin_login_required", false);
    }

    public void setPinLoginRequired(boolean loginRequired) {
        userPrefs.edit().putBoolean("pin_login_required", loginRequired).apply();
    }

    /**
     * Defaults to 10 when never set; resetPinAttemptsRemaining writes the same 10.
     */
    public int getPinAttemptsRemaining() {
        return userPrefs.getInt("pin_attempts_remaining", 10);
    }

    public void setPinAttemptsRemaining(int attempts) {
        userPrefs.edit().putInt("pin_attempts_remaining", attempts).apply();
    }

    public void resetPinAttemptsRemaining() {
        userPrefs.edit().putInt("pin_attempts_remaining", 10).apply();
    }

    public boolean isHealthAssessmentCompleted() {
        return userPrefs.getBoolean("is_health_assessment_completed", false);
    }

    public void setHealthAssessmentCompleted(boolean healthAssessmentCompleted) {
        userPrefs.edit()
                .putBoolean("is_health_assessment_completed", healthAssessmentCompleted)
                .apply();
    }

    /**
     * Ids are kept as decimal strings, so 42 is stored and looked up as "42".
     */
    public boolean isCoachingAwayMessage(long messageId) {
        return getCoachingAwayMessageIds()
                .contains(String.valueOf(messageId));
    }

    /**
     * Works on the copy from getCoachingAwayMessageIds and writes the whole set back; adding an id
     * already present changes nothing.
     */
    public void addCoachingAwayMessage(long messageId) {
        Set<String> coachingAwayMessageIds = getCoachingAwayMessageIds();
        coachingAwayMessageIds.add(String.valueOf(messageId));

        userPrefs.edit()
                .putStringSet("coaching_away_messages_status", coachingAwayMessageIds)
                .apply();
    }

    /**
     * Removing an id that is not present writes the set back unchanged.
     */
    public void removeCoachingAwayMessage(long messageId) {
        Set<String> coachingAwayMessageIds = getCoachingAwayMessageIds();
        coachingAwayMessageIds.remove(String.valueOf(messageId));

        userPrefs.edit()
                .putStringSet("coaching_away_messages_status", coachingAwayMessageIds)
                .apply();
    }

    public String getPartnerName() {
        return decryptValue(userPrefs.getString("partner_name", ""));
    }

    public void setPartnerName(String partnerName) {
        userPrefs.edit().putString("partner_name",
                encryptValue(partnerName)).apply();
    }

    public String getPartnerEmail() {
        return decryptValue(userPrefs.getString("partner_email", ""));
    }

    public void setPartnerEmail(String email) {
        userPrefs.edit().putString("partner_email",
                encryptValue(email)).apply();
    }

    /**
     * Kept encrypted in devicePrefs, so it survives logOut until removeEnterpriseInviteToken.
     */
    public void setEnterpriseInviteToken(String enterpriseInviteToken) {
        Timber.d("AppsFlyer setEnterpriseInviteToken");
        devicePrefs.edit()
                .putString("enterprise_invite_token",
                        encryptValue(enterpriseInviteToken))
                .apply();
    }

    public String getEnterpriseInviteToken() {
        Timber.d("AppsFlyer getEnterpriseInviteToken()");
        return decryptValue(devicePrefs.getString(
                "enterprise_invite_token", ""));
    }

    public void removeEnterpriseInviteToken() {
        Timber.d("AppsFlyer removeEnterpriseInviteToken()");
        devicePrefs.edit().remove("enterprise_invite_token")
                .apply();
    }

    public boolean isKickSessionActive() {
        return userPrefs.getBoolean("kick_session_is_active", false);
    }

    public void setKickSessionActive(boolean kickSessionActive) {
        userPrefs.edit()
                .putBoolean("kick_session_is_active", kickSessionActive)
                .apply();
    }

    public long getKickElapsedTime() {
        return userPrefs.getLong("kick_elapsed_time", 0);
    }

    public void setKickElapsedTime(long elapsedTime) {
        userPrefs.edit()
                .putLong("kick_elapsed_time", elapsedTime)
                .apply();
    }

    public int getKickCount() {
        return userPrefs.getInt("kick_count", 0);
    }

    public void setKickCount(int kickCount) {
        userPrefs.edit()
                .putInt("kick_count", kickCount)
                .apply();
    }

    public long getKickCounterStart() {
        return userPrefs.getLong("kick_counter_start", 0);
    }

    public void setKickCounterStart(long counterStart) {
        userPrefs.edit()
                .putLong("kick_counter_start", counterStart)
                .apply();
    }

    /**
     * Removes the four kick-session keys in separate edits; afterwards the getters return 0 and
     * false.
     */
    public void clearKickSession() {
        userPrefs.edit()
                .remove("kick_counter_start")
                .apply();
        userPrefs.edit()
                .remove("kick_count")
                .apply();
        userPrefs.edit()
                .remove("kick_elapsed_time")
                .apply();
        userPrefs.edit()
                .remove("kick_session_is_active")
                .apply();
    }

    /**
     * Reading has a side effect: a true value under the old fingerprint key is moved to
     * biometrics_enabled, the old key removed and true returned. A false or absent old key leaves
     * the new flag as the answer.
     */
    public boolean isBiometricsEnabled() {
        //migration for old flag
        if (userPrefs.getBoolean("fingerprint_enabled", false)) {
            setBiometricsEnabled(true);
            userPrefs.edit().remove("fingerprint_enabled").apply();
            return true;
        }
        return userPrefs.getBoolean("biometrics_enabled", false);
    }

    public void setBiometricsEnabled(boolean enabled) {
        userPrefs.edit().putBoolean("biometrics_enabled", enabled).apply();
    }

    /**
     * Encrypted at rest; hasAccessToken decrypts it just to test for emptiness.
     */
    public String getAccessToken() {
        return decryptValue(userPrefs.getString("access_token", ""));
    }

    public void setAccessToken(String accessToken) {
        accessToken = encryptValue(accessToken);
        userPrefs.edit().putString("access_token", accessToken)
                .apply();
    }

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * The email is decrypted and copied into the device file before the clear, since afterwards
     * getUserEmail would return "". The token and onboarding flag go with the user file, so
     * isSignedIn turns false, while devicePrefs, including the cipher key, stays and keeps the
     * cached email decryptable.
     */
    public void logOut() {
        Timber.d("logOut called");

        saveEmailCache(getUserEmail());
        userPrefs.edit().clear().apply();
    }

    public void markOnboardingPassed() {
        userPrefs.edit().putBoolean("onboarding_passed", true).apply();
    }

    /**
     * i.e. logged in and passed onboarding
     */
    public boolean isSignedIn() {
        // Needs both a stored token and the onboarding flag; a token alone is not enough.
        return hasAccessToken() && isOnboardingPassed();
    }

    private boolean isOnboardingPassed() {
        return userPrefs.getBoolean("onboarding_passed", false);
    }

    private void clearMyqStatusNotification() {
        SharedPreferences.Editor editor = devicePrefs.edit();
        editor.remove("myq_status_notification").apply();
    }

    /**
     * Clears only the last-notification time in devicePrefs; the availability flag in userPrefs is
     * untouched, so isMyqNotificationDue returns true at once while available.
     */
    public void resetMyqNotificationStatus() {
        clearMyqStatusNotification();
    }

    public void enableMyqNotificationAvailability() {
        userPrefs.edit()
                .putBoolean("myq_notification_availability", true).apply();
    }

    public void disableMyqNotificationAvailability() {
        userPrefs.edit()
                .putBoolean("myq_notification_availability", false).apply();
    }

    /**
     * Does nothing unless availability is enabled; otherwise stamps the current time in
     * devicePrefs.
     */
    public void recordMyqNotificationTime() {
        boolean isMyqNotificationAvailable =
                userPrefs.getBoolean("myq_notification_availability", false);
        if (!isMyqNotificationAvailable) {
            return;
        }

        SharedPreferences.Editor editor = devicePrefs.edit();
        long time = System.currentTimeMillis();
        editor.putLong("myq_status_notification", time).apply();
    }

    /**
     * False without availability. With no stamp, lastTime is -1 and the difference is the whole
     * current time, so it is due. Otherwise a stamp 8 days old exceeds 7 days in milliseconds and
     * gives true, while exactly 7 days gives false because the test is strict.
     */
    public boolean isMyqNotificationDue() {
        boolean isMyqNotificationAvailable =
                userPrefs.getBoolean("myq_notification_availability", false);
        if (!isMyqNotificationAvailable) {
            return false;
        }
        long lastTime = devicePrefs.getLong("myq_status_notification", -1L);
        long difference = System.currentTimeMillis() - lastTime;
        long myqCheckInInterval = TimeUnit.DAYS.toMillis(7);
        return difference > myqCheckInInterval;
    }

    public String getEmailCache() {
        return decryptValue(devicePrefs.getString("email_cache", ""));
    }

    /**
     * Encrypted before it goes into devicePrefs; getEmailCache decrypts with the same key.
     */
    private void saveEmailCache(String email) {
        email = encryptValue(email);
        devicePrefs.edit().putString("email_cache", email).apply();
    }

    public void clearEmailCache() {
        devicePrefs.edit().remove("email_cache").apply();
    }

    public void setNetworkErrorDialog(boolean flag) {
        userPrefs.edit()
                .putBoolean("network_error_dialog", flag).apply();
    }

    public boolean isNetworkErrorDialogShown() {
        return userPrefs.getBoolean("network_error_dialog", false);
    }

    /**
     * Counts stored launch timestamps, which recordAppLaunch keeps to 300 in normal use.
     */
    public int getAppLaunchCount() {
        return getAppLaunchTimestamps().size();
    }

    /**
     * Forces the stored history to launchCount entries; a count equal to the current size writes
     * nothing.
     */
    public void setAppLaunchCount(int launchCount) {

        LinkedList<Long> existingTimestamps = getAppLaunchTimestamps();
        int listSize = existingTimestamps.size();
        if (launchCount == listSize) {
            return;
        }

        // Local wall-clock time read as if it were UTC, the same convention recordAppLaunch and
        // hasLaunchesInWindow use, so they compare consistently; changing one means changing all
        // three.
        long currentTime = LocalDateTime.now()
                .toInstant(ZoneOffset.UTC)
                .toEpochMilli();
        LinkedList<Long> manipulatedTimestamps = null;

        // Growing appends copies of now: 5 stored and launchCount 7 adds two. Shrinking keeps the
        // newest: 5 stored and launchCount 3 keeps subList(2, 5), since entries are appended
        // oldest first.
        if (launchCount > listSize) {
            // pads the list with copies of the current time up to launchCount

            int timestampsToAddCount = launchCount - listSize;
            LinkedList<Long> timestampsToAdd = new LinkedList<>(Collections.nCopies(timestampsToAddCount, currentTime));
            manipulatedTimestamps = existingTimestamps;
            // The list is a fresh object from getJsonObject, so changing it touches nothing stored
            // until saveJson runs.
            manipulatedTimestamps.addAll(timestampsToAdd);

        } else if (launchCount < listSize) {
            // removes oldest timestamps to reduce list to launchCount
            LinkedList<Long> subList = new LinkedList<>(existingTimestamps.subList(listSize - launchCount, listSize));
            manipulatedTimestamps = subList;
        }

        saveJson("TrackAppLaunches", manipulatedTimestamps, longListType);
    }

    /**
     * Appends now at the end, then drops the single oldest entry once the list passes 300; only
     * one entry is removed per call.
     */
    public void recordAppLaunch() {
        long currentTime = LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli();
        LinkedList<Long> timestamps = getAppLaunchTimestamps();
        timestamps.add(currentTime);
        int maxTimestampsCount = 300;
        if (timestamps.size() > maxTimestampsCount) {
            timestamps.removeFirst();
        }
        saveJson("TrackAppLaunches", timestamps, longListType);

        Timber.tag("TrackAppLaunches").d("Time added: %s", currentTime);
        Timber.tag("TrackAppLaunches").d("Total timestamps: %s", timestamps);
        Timber.tag("TrackAppLaunches").d("More than 5 app launches in the past 7 days: %s", hasLaunchesInWindow(5, 7));
    }

    /**
     * Returns false at once when fewer than minLaunchesCount timestamps exist at all. Otherwise
     * counts, newest first, those between now minus daysCount days and now inclusive, returning as
     * soon as the count reaches the minimum. With 5 and 7, launches 1, 2, 3, 4 and 9 days ago give
     * 4 matches and false; a fifth within the week gives true.
     */
    public boolean hasLaunchesInWindow(int minLaunchesCount, int daysCount) {
        LinkedList<Long> timestamps = getAppLaunchTimestamps();
        if (timestamps.isEmpty() || timestamps.size() < minLaunchesCount) {
            return false;
        }

        LocalDateTime now = LocalDateTime.now();
        long nowInMillis = now.toInstant(ZoneOffset.UTC).toEpochMilli();
        LocalDateTime windowStart = now.minusDays(daysCount);
        long windowStartInMillis = windowStart.toInstant(ZoneOffset.UTC).toEpochMilli();
        int matchingTimestampsCount = 0;

        for (int i = timestamps.size() - 1; i >= 0; i--) {
            long timestamp = timestamps.get(i);
            if (timestamp >= windowStartInMillis && timestamp <= nowInMillis) {
                matchingTimestampsCount++;
            } else {
                continue;
            }

            if (matchingTimestampsCount >= minLaunchesCount) {
                return true;
            }
        }

        return matchingTimestampsCount >= minLaunchesCount;
    }

    /**
     * The cast assumes the adapter for longListType builds a LinkedList; the default is a new
     * empty LinkedList on each call.
     */
    private LinkedList<Long> getAppLaunchTimestamps() {
        return (LinkedList<Long>) getJsonObject("TrackAppLaunches", longListType, new LinkedList<Long>());
    }

    /**
     * Recreates the cipher if it is null, then reports whether the cipher says it is available.
     */
    public boolean isCipherReady() {
        if (cipher == null) initCipher();
        return cipher.isAvailable();
    }

    /**
     * Null and "" pass through unencrypted, which keeps the "" defaults of the getters meaning
     * absent.
     */
    protected String encryptValue(String value) {
        return !TextUtils.isEmpty(value) ? cipher.encryptString(value) : value;
    }

    /**
     * Null and "" are returned unchanged; any other text must be something the cipher produced.
     */
    protected String decryptValue(String encryptedValue) {
        if (!TextUtils.isEmpty(encryptedValue)) {
            encryptedValue = cipher.decryptString(encryptedValue);
        }
        return encryptedValue;
    }

    /**
     * Package-level static helpers let the anonymous KeyStorage in initCipher reach the private
     * key methods.
     */
    static byte[] readAesKey(AppPreferences prefs) {
        return prefs.loadAesKey();
    }

    static void writeAesKey(AppPreferences prefs, byte[] key) {
        prefs.storeAesKey(key);
    }

    /**
     * Null when no key is stored yet; the text is Base64 without line breaks, matching
     * storeAesKey.
     */
    private byte[] loadAesKey() {
        String key = devicePrefs.getString("aesKey", null);
        if (key == null) return null;
        return Base64.decode(key, Base64.NO_WRAP);
    }

    /**
     * Kept in devicePrefs so the key outlives logOut and values encrypted before a sign-out stay
     * readable.
     */
    private void storeAesKey(byte[] key) {
        String s = Base64.encodeToString(key, Base64.NO_WRAP);
        devicePrefs.edit().putString("aesKey", s).apply();
    }

    public boolean hasBothCompleteAccounts() {
        return userPrefs.getBoolean("has_both_complete_accounts", false);
    }

    public void setHasBothCompleteAccounts(boolean hasBoth) {
        userPrefs.edit().putBoolean("has_both_complete_accounts", hasBoth)
                .apply();
    }

    /**
     * The question and answer lists default to empty lists when absent or unparseable.
     */
    public List<String> getMyqAnswers() {
        return (List<String>) getJsonObject("myq_answers", stringListType, new ArrayList<String>());
    }

    public void setMyqAnswers(List<String> answeredQuestions) {
        saveJson("myq_answers", answeredQuestions, stringListType);
    }

    public List<Integer> getMyqQuestions() {
        return (List<Integer>) getJsonObject("myq_questions", intListType, new ArrayList<Integer>());
    }

    public void setMyqQuestions(List<Integer> questions) {
        saveJson("myq_questions", questions, intListType);
    }

    public List<Integer> getMyqUnansweredQuestions() {
        return (List<Integer>) getJsonObject("myq_unanswered_questions", intListType, new ArrayList<Integer>());
    }

    public void setMyqUnansweredQuestions(List<Integer> questions) {
        saveJson("myq_unanswered_questions", questions, intListType);
    }

    /**
     * Unlike the other JSON getters this defaults to null; setCommunityPhrases ignores null, so
     * once saved the phrases can be replaced through it but not cleared.
     */
    public CommunityPhrases getCommunityPhrases() {
        return (CommunityPhrases) getJsonObject("CommunityBannerPhrases",
                CommunityPhrases.class, null);
    }

    public void setCommunityPhrases(CommunityPhrases phrases) {
        if (phrases != null) {
            saveJson("CommunityBannerPhrases", phrases, CommunityPhrases.class);
        }
    }

    public boolean isChartUpdateRequired() {
        return userPrefs.getBoolean("chartUpdateRequired", false);
    }

    public void setChartUpdateRequired(boolean chartUpdateRequired) {
        userPrefs.edit().putBoolean("chartUpdateRequired",
                chartUpdateRequired).apply();
    }

    /**
     * Unset keys read as true in either file; clearBooleanFlag writes false rather than removing,
     * so the flag stays off until the file is cleared, which for userPrefs happens in logOut.
     */
    public boolean getBooleanFromEitherPrefs(String key, boolean isDevice) {
        return isDevice ? devicePrefs.getBoolean(key, true) :
                userPrefs.getBoolean(key, true);
    }

    public void clearBooleanFlag(String key, boolean isDevice) {
        if (isDevice) {
            devicePrefs.edit().putBoolean(key, false).apply();
        } else {
            userPrefs.edit().putBoolean(key, false).apply();
        }
    }

    /**
     * Returns a copy, since the set from getStringSet must not be changed in place; an absent key
     * gives an empty set.
     */
    private Set<String> getCoachingAwayMessageIds() {
        return new HashSet<>(userPrefs.getStringSet("coaching_away_messages_status", new HashSet<>()));
    }

    /**
     * Declared last but initialized when the class loads, before any instance method can use them.
     */
    private static final Type intListType = Types.newParameterizedType(List.class, Integer.class);
    private static final Type stringListType = Types.newParameterizedType(List.class, String.class);
    /**
     * A LinkedList type, matching the LinkedList that the launch history methods read, change and
     * save.
     */
    private static final Type longListType = Types.newParameterizedType(LinkedList.class, Long.class);

}
