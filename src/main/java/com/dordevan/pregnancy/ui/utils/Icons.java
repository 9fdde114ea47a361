/*
 * Enumerates icon glyphs, each backed by a string resource holding its icon code and a flag saying
 * whether the glyph is in the Ovia font. A caller passes Resources to get, which resolves the
 * string on first use and caches it in the constant. getResId gives the raw resource ID to callers
 * that resolve it themselves.
 */
package com.dordevan.pregnancy.ui.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.britezo.ovia.utils.IconCodeProvider;

import com.britezo.pregnancy.R;

/**
 * Collection of all Pregnancy Icons
 */
public enum Icons implements IconCodeProvider {
    BABY(R.string.icon_baby),
    BABY_NAMES(R.string.icon_baby_names),
    BABY_NAME_IDEAS(R.string.icon_baby_name_ideas),
    BAG_PREGNANT_ADVICE(R.string.icon_bag_pregnant_advice, false),
    BELLY(R.string.icon_belly),
    BELLY_RUB(R.string.icon_belly_rub),
    CANT_SEE_FEET(R.string.icon_cant_see_feet),
    CAP(R.string.icon_cap),
    CONTRACTIONS(R.string.icon_contractions),
    CRAVINGS(R.string.icon_cravings),
    DEVICES(R.string.icon_devices),
    DOCTOR_APPOINTMENT(R.string.icon_doctor_appointment),
    DUE_DATE(R.string.icon_due_date, false),
    DREAM_JOURNAL(R.string.icon_dream_journal),
    GIFT(R.string.icon_gift),
    GLASSES(R.string.icon_glasses),
    GOAL(R.string.icon_goal),
    HOSPITAL_BAG(R.string.icon_hospital_bag),
    KICK(R.string.icon_kick),
    KICKS(R.string.icon_kicks),
    MAGIC_BALL(R.string.icon_magic_ball),
    MATERNITY_CLOTHES(R.string.icon_maternity_clothes),
    MEDICATIONS(R.string.icon_medications),
    MILESTONE(R.string.icon_milestone),
    MOTHER_BABY(R.string.icon_mother_baby),
    NOTE(R.string.icon_note),
    NOTES_TO_BABY(R.string.icon_notes_to_baby),
    NOTES_TO_SELF(R.string.icon_notes_to_self),
    MYQ(R.string.icon_myq),
    NURSERY(R.string.icon_nursery),
    PHOTO(R.string.icon_photo),
    PREGNANCY_BRAIN(R.string.icon_pregnancy_brain),
    QUESTIONS_FOR_DOCTOR(R.string.icon_questions_for_doctor),
    STAR(R.string.icon_star, false),
    REGISTRY_CHECKLIST(R.string.icon_registry_checklist, false),
    SEX(R.string.icon_sex),
    TELLING(R.string.icon_telling),
    THINGS_TO_BUY(R.string.icon_things_to_buy),
    THINGS_TO_DO(R.string.icon_things_to_do),
    TRENDS(R.string.icon_trends, false),
    ULTRASOUND(R.string.icon_ultrasound),
    KEGELS(R.string.icon_kegels),;

    /**
     * Filled lazily by get. Each enum constant exists once per process, so the cached text is
     * shared by every caller and is not re-read if the Resources passed in later differ.
     */
    private String mIconCode;
    private final int mIconResId;
    private final boolean mIsOviaFont;

    /**
     * The one-argument form marks the icon as Ovia font. Only BAG_PREGNANT_ADVICE, DUE_DATE, STAR,
     * REGISTRY_CHECKLIST and TRENDS pass false.
     */
    Icons(@StringRes int resId) {
        this(resId, true);
    }

    Icons(@StringRes int resId, boolean isOviaFont) {
        mIconResId = resId;
        mIsOviaFont = isOviaFont;
    }

    public @Override
    String get(Resources resources) {
        // TextUtils.isEmpty is true for null and for zero-length text, so a resource that resolves
        // to no text is looked up again on every call instead of being cached.
        if (TextUtils.isEmpty(mIconCode)) {
            mIconCode = resources.getString(mIconResId);
        }
        return mIconCode;
    }

    @StringRes
    public int getResId() {
        return mIconResId;
    }

    public boolean isOviaFont() {
        return mIsOviaFont;
    }
}
