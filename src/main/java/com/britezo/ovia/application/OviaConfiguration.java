/*
 * Persists the signed-in user's settings and profile in one private SharedPreferences file, and
 * keeps a single email address in a second file that survives a user-data wipe. Each setter writes
 * one key through an editor and apply(), so readers in the process see the new value at once while
 * the disk write happens later. Each getter reads the same key with a fixed default. Structured
 * values are flattened into plain keys: integer lists become Gson JSON strings, calendars are
 * formatted through DateUtils, and the insurance state is spread over five keys. Subclasses reach
 * the user file, the Gson instance and the string helpers through protected members.
 */
package com.britezo.ovia.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britezo.ovia.model.Data;
import com.britezo.ovia.model.InsuranceState;
import com.britezo.ovia.model.enums.units.Units;
import com.britezo.ovia.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OviaConfiguration
{
    /**
     * Kept apart from userPreferences so that clearUserData, which wipes userPreferences, leaves
     * the cached email in place.
     */
    private SharedPreferences emailCachePreferences;
    protected SharedPreferences userPreferences;
    protected Gson gson;

    public OviaConfiguration( Context context )
    {
        emailCachePreferences = context.getSharedPreferences( "email_cache_preferences", Context.MODE_PRIVATE );
        userPreferences = context.getSharedPreferences( "user_preferences", Context.MODE_PRIVATE );
        gson = new Gson();
    }

    protected void putUserString(String key, String value) {
        userPreferences.edit().putString(key, value).apply();
    }

    protected String getUserString(String key) {
        // Missing keys read as the empty string, not null; getUserCode and getAvatarUrl read their
        // keys directly and default to null instead.
        return userPreferences.getString(key, "");
    }

    public void setAccessToken( String accessToken )
    {
        putUserString("access_token", accessToken);
    }

    public String getAccessToken()
    {
        return userPreferences.getString( "access_token", "" );
    }

    public void setAccessTokenType(String accessTokenType) {
        putUserString("access_token_type", accessTokenType);
    }

    public void setOnboardingPassed() {
        userPreferences.edit().putBoolean("onboarding_passed", true).apply();
    }

    public boolean isOnboardingPassed()
    {
        return userPreferences.getBoolean( "onboarding_passed", false );
    }

    public void clearUserData()
    {
        // The email has to be copied to the separate cache before the clear below, because after
        // it getUserEmail returns "". The address can then still be read through getEmailCache
        // once user data is gone.
        setEmailCache(getUserEmail());
        userPreferences.edit().clear().apply();
    }

    public boolean isLoggedIn()
    {
        // Both conditions must hold: a stored token without the onboarding flag still counts as
        // logged out. clearUserData removes both values at once.
        return ( !TextUtils.isEmpty( getAccessToken() ) ) && isOnboardingPassed();
    }

    public void setWeightMeasureUnits(int units)
    {
        userPreferences.edit().putInt("weight_measure_unite", units).apply();
    }

    public Units getWeightMeasureUnits()
    {
        // When no unit has been saved, the default -1 is passed to Units.parse, so that method
        // decides the unset case. The key must stay spelled exactly as in the setter, or stored
        // values are no longer found.
        return Units.parse( userPreferences.getInt( "weight_measure_unite", -1 ) );
    }

    public void setHeightMeasureUnits( int units )
    {
        userPreferences.edit().putInt( "height_measure_units", units ).apply();
    }

    public Units getHeightMeasureUnits()
    {
        return Units.parse( userPreferences.getInt( "height_measure_units", -1 ) );
    }

    public void setTemperatureMeasureUnits( int units )
    {
        userPreferences.edit().putInt( "temperature_measure_units", units ).apply();
    }

    public Units getTemperatureMeasureUnits()
    {
        return Units.parse( userPreferences.getInt( "temperature_measure_units", -1 ) );
    }

    public void setUserFirstName(String userFirstName)
    {
        putUserString("user_first_name", userFirstName);
    }

    public String getUserFirstName()
    {
        return getUserString("user_first_name");
    }

    public void setUserLastName(String userLastName)
    {
        putUserString("user_last_name", userLastName);
    }

    public String getUserLastName()
    {
        return getUserString("user_last_name");
    }

    public void setUserEmail(String userEmail)
    {
        putUserString("user_email", userEmail);
    }

    public String getUserEmail()
    {
        return getUserString("user_email");
    }

    public void setUserBirthDate(String userBirthDate)
    {
        putUserString("user_birth_date", userBirthDate);
    }

    public String getUserBirthDate()
    {
        // Passing a null format skips conversion, so the stored string comes back exactly as
        // saved, or "" if it was never set.
        return getFormattedUserBirthDate( null );
    }

    public String getFormattedUserBirthDate( String format )
    {
        String birthDate = getUserString( "user_birth_date" );
        // Conversion runs only when there is a format and a non-empty stored date; an empty date
        // is returned as "" and never reaches DateUtils.
        if( format != null && !TextUtils.isEmpty( birthDate ) )
        {
            return DateUtils.convertDefaultDateString( birthDate, format );
        }

        return birthDate;
    }

    public void setPartnerName(String partnerName)
    {
        userPreferences.edit().putString("partner_name", partnerName).apply();
    }

    public String getPartnerName()
    {
        return getUserString("partner_name");
    }

    public void setPartnerEmail(String partnerEmail)
    {
        userPreferences.edit().putString("partner_email", partnerEmail).apply();
    }

    public String getPartnerEmail()
    {
        return getUserString("partner_email");
    }

    public void setZipCode(String zipCode)
    {
        putUserString("zip_code", zipCode);
    }

    public String getZipCode()
    {
        return getUserString("zip_code");
    }

    /**
     * Records which entries of list are switched on: each Data whose integer value is 1 adds its
     * type. For example, types 3, 5 and 8 with values 1, 0 and 1 store the JSON string [3,8] under
     * selectedTypesKey. A null list or an empty key writes nothing and keeps the previous value.
     */
    protected void saveSelectedTypes(List<Data> list, String selectedTypesKey)
    {
        if (list == null || TextUtils.isEmpty(selectedTypesKey))
            return;

        List<Integer> selected = new ArrayList<>();
        for (Data data : list)
        {
            if (data.getIntegerValue() == 1)
                selected.add(data.getType());
        }

        saveIntegerList(selected, selectedTypesKey);
    }

    protected void saveIntegerList(List<Integer> data, String selectedTypesKey)
    {
        // The explicit TypeToken gives Gson the List<Integer> type; an empty list is stored as [].
        String value = gson.toJson(data, new TypeToken<List<Integer>>() {}.getType());
        userPreferences.edit().putString(selectedTypesKey, value).apply();
    }

    public void setMyqNeedsSync(boolean isMyqNeedsSync) {
        userPreferences.edit().putBoolean("myq_needs_sync", isMyqNeedsSync).apply();
    }

    public void setUserCode(String code) {
        userPreferences.edit().putString("user_code", code).apply();
    }

    public String getUserCode() {
        // Unlike the string getters above, an unset code reads as null.
        return userPreferences.getString("user_code", null);
    }

    public void setTimelineUpdateDate(Calendar calendar) {
        // A null calendar is stored as "", which getTimelineUpdateDate turns back into null.
        userPreferences.edit().putString("timeline_update_date",
                calendar == null ? "" : DateUtils.formatCalendar(calendar)).apply();
    }

    public void setLastTrackLocationTime(long time) {
        userPreferences.edit().putLong("last_track_location_time", time).apply();
    }

    // expires after one day
    public boolean isLocationTrackExpired() {
        long lastTime = userPreferences.getLong("last_track_location_time", 0);
        // With no saved time, the default 0 makes the difference the full current epoch time, so
        // an unset timestamp counts as expired. Example: a saved time of 1,000 ms and a current
        // time of 86,400,500 ms give 86,399,500, which is not above 86,400,000, so the track is
        // not yet expired.
        return System.currentTimeMillis() - lastTime > 86400000;
    }

    public void setLocationRequestRunning(boolean isRunning) {
        userPreferences.edit().putBoolean("location_request_is_running", isRunning).apply();
    }

    public boolean isLocationRequestRunning() {
        return userPreferences.getBoolean("location_request_is_running", false);
    }

    public void setLastLocationRequestTime(long time) {
        userPreferences.edit().putLong("last_location_request_time", time).apply();
    }

    // expires after five minutes
    public boolean isLocationRequestExpired() {
        long lastTime = userPreferences.getLong("last_location_request_time", 0);
        // Same rule with a 300000 ms window. Exactly 300000 ms after the saved time is still not
        // expired, because the test is strictly greater.
        return System.currentTimeMillis() - lastTime > 300000;
    }

    public void setAvatarUrl(String avatarUrl) {
        userPreferences.edit().putString("avatar_url", avatarUrl).apply();
    }

    public String getAvatarUrl() {
        return userPreferences.getString("avatar_url", null);
    }

    public Calendar getTimelineUpdateDate() {
        String date = userPreferences.getString("timeline_update_date", "");
        // An empty or missing value yields null without calling the parser.
        return TextUtils.isEmpty(date) ? null : DateUtils.parseCalendar(date);
    }

    public boolean isAccountReset(){
        return userPreferences.getBoolean("accountHasBeenReset", false);
    }

    public void setAccountReset(boolean resetAccount){
        // Marking a reset also stamps the timeline update date with the current time. Clearing the
        // flag leaves that date as it was.
        if (resetAccount) {
            setTimelineUpdateDate(Calendar.getInstance());
        }
        userPreferences.edit().putBoolean("accountHasBeenReset", resetAccount).apply();
    }

    public void saveInsuranceState(InsuranceState insuranceState) {
        // All five fields go through one editor and a single apply, so they are written together.
        userPreferences.edit()
                .putString("insuranceState", insuranceState.insuranceState)
                .putInt("insuranceId", insuranceState.insuranceId)
                .putString("insuranceOther", insuranceState.insuranceOther)
                .putInt("employerId", insuranceState.employerId)
                .putString("employerOther", insuranceState.employerOther)
                .apply();
    }

    public InsuranceState getInsuranceState() {
        InsuranceState insuranceState = new InsuranceState();

        // Keys that were never written come back as null strings and 0 ids, so a fresh install
        // yields an InsuranceState with every field empty.
        insuranceState.insuranceState = userPreferences.getString("insuranceState", null);
        insuranceState.insuranceId = userPreferences.getInt("insuranceId", 0);
        insuranceState.insuranceOther = userPreferences.getString("insuranceOther", null);
        insuranceState.employerId = userPreferences.getInt("employerId", 0);
        insuranceState.employerOther = userPreferences.getString("employerOther", null);

        return insuranceState;
    }

    public void setSendPushToken(boolean isSendPushToken)
    {
        userPreferences.edit().putBoolean("send_push_token", isSendPushToken).apply();
    }

    public boolean isSendPushToken()
    {
        // Defaults to true, so the flag stays on until false is stored.
        return userPreferences.getBoolean("send_push_token", true);
    }

    public void setBenefitsEligibility(Integer eligibility)
    {
        userPreferences.edit().putInt("benefits_eligibility", eligibility).apply();
    }

    // stored value 2 means eligible, defaults to 1
    public boolean isBenefitsEligible()
    {
        // Example: a stored 2 gives true; a stored 1, the unset default or any other number gives
        // false.
        return userPreferences.getInt("benefits_eligibility", 1) == 2;
    }

    public void setCommunityEligibility(Integer eligibility)
    {
        userPreferences.edit().putInt("community_eligibility", eligibility).apply();
    }

    // stored value 1 means eligible, defaults to 0
    public boolean isCommunityEligible()
    {
        return userPreferences.getInt("community_eligibility", 0)
                == 1;
    }

    public void setNetworkErrorDialog( boolean isShown )
    {
        userPreferences.edit().putBoolean( "network_error_dialog", isShown ).apply();
    }

    public boolean isNetworkErrorDialogShown()
    {
        return userPreferences.getBoolean( "network_error_dialog", false );
    }

    public void setProviderInfoEligibility( boolean isEligible )
    {
        userPreferences.edit().putBoolean( "provider_info_eligibility", isEligible ).apply();
    }

    public boolean isProviderInfoEligible()
    {
        return userPreferences.getBoolean( "provider_info_eligibility", false );
    }

    public void setHealthAssessmentEligibility(boolean isEligible )
    {
        userPreferences.edit().putBoolean("health_assessment_eligibility", isEligible).apply();
    }

    public boolean isHealthAssessmentEligible()
    {
        return userPreferences.getBoolean("health_assessment_eligibility", false);
    }

    /**
     * Writes only to the cache file. clearUserData calls this with the current email before it
     * wipes user data.
     */
    public void setEmailCache(String email)
    {
        emailCachePreferences.edit().putString( "email_cache", email ).apply();
    }

    public String getEmailCache()
    {
        return emailCachePreferences.getString( "email_cache", "" );
    }

    public void clearEmailCache()
    {
        // Empties the whole cache file, not just one key, although email_cache is the only key
        // this class writes there.
        emailCachePreferences.edit().clear().apply();
    }
}
