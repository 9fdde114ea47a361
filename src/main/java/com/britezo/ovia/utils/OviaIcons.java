/*
 * Each constant holds the string resource of its glyph; get reads that string on the first call
 * and keeps it in the constant, so later calls, with any Resources, return the cached text.
 */
package com.britezo.ovia.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.britezo.pregnancy.R;

/**
 * The icons shared by the apps, drawn with the Ovia icon font.
 */
public enum OviaIcons implements IconCodeProvider {
    ACTIVITY(R.string.icon_activity),
    APP_INFO(R.string.icon_app_info),
    APP_LAUNCH_TRACKER(R.string.icon_app_launch_tracker),
    ARTICLE(R.string.icon_article),
    BLOOD_PRESSURE(R.string.icon_blood_pressure),
    BUG(R.string.icon_bug),
    CHAT(R.string.icon_chat),
    CLEAR_HEALTH_CACHE(R.string.icon_clear_health_cache),
    COMMUNITY(R.string.icon_community),
    CROWN(R.string.icon_crown),
    EXPERIMENT(R.string.icon_experiment),
    FEATURE_TOGGLE(R.string.icon_feature_toggle),
    FEEDBACK(R.string.icon_feedback),
    GIFT(R.string.icon_gift),
    MOOD(R.string.icon_mood),
    MOTHER(R.string.icon_mother),
    NUTRITION(R.string.icon_nutrition),
    PLUS(R.string.icon_plus),
    PROFILE(R.string.icon_profile),
    SENTRY(R.string.icon_sentry),
    SETTINGS(R.string.icon_settings),
    SHARE(R.string.icon_share),
    SLEEP(R.string.icon_sleep),
    SYMPTOMS(R.string.icon_symptoms),
    VIDEO(R.string.icon_video),
    WALLET(R.string.icon_wallet),
    WEIGHT(R.string.icon_weight);

    /**
     * Null until the first get; one per constant, so every caller shares it.
     */
    private String iconCode;
    private final int iconResId;

    OviaIcons(@StringRes int resId) {
        iconResId = resId;
    }

    @Override
    public String get(Resources resources) {
        // Null or empty both count as not yet read, so a resource whose text is empty is looked up
        // again on each call.
        if (TextUtils.isEmpty(iconCode)) {
            iconCode = resources.getString(iconResId);
        }
        return iconCode;
    }

    @StringRes
    public int getResId() {
        // Unlike get, this never touches the cache.
        return iconResId;
    }

    @Override
    public boolean isOviaFont() {
        return true;
    }
}
