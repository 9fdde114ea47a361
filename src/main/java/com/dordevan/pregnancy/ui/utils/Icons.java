package com.dordevan.pregnancy.ui.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.britezo.ovia.utils.IconCodeProvider;

import res.StringRes2;

/**
 * Collection of all Pregnancy Icons
 */
public enum Icons implements IconCodeProvider {
    BABY(StringRes2.icon_baby),
    BABY_NAMES(StringRes2.icon_baby_names),
    BABY_NAME_IDEAS(StringRes2.icon_baby_name_ideas),
    BAG_PREGNANT_ADVICE(StringRes2.icon_bag_pregnant_advice, false),
    BELLY(StringRes2.icon_belly),
    BELLY_RUB(StringRes2.icon_belly_rub),
    CANT_SEE_FEET(StringRes2.icon_cant_see_feet),
    CAP(StringRes2.icon_cap),
    CONTRACTIONS(StringRes2.icon_contractions),
    CRAVINGS(StringRes2.icon_cravings),
    DEVICES(StringRes2.icon_devices),
    DOCTOR_APPOINTMENT(StringRes2.icon_doctor_appointment),
    DUE_DATE(StringRes2.icon_due_date, false),
    DREAM_JOURNAL(StringRes2.icon_dream_journal),
    GIFT(StringRes2.icon_gift),
    GLASSES(StringRes2.icon_glasses),
    GOAL(StringRes2.icon_goal),
    HOSPITAL_BAG(StringRes2.icon_hospital_bag),
    KICK(StringRes2.icon_kick),
    KICKS(StringRes2.icon_kicks),
    MAGIC_BALL(StringRes2.icon_magic_ball),
    MATERNITY_CLOTHES(StringRes2.icon_maternity_clothes),
    MEDICATIONS(StringRes2.icon_medications),
    MILESTONE(StringRes2.icon_milestone),
    MOTHER_BABY(StringRes2.icon_mother_baby),
    NOTE(StringRes2.icon_note),
    NOTES_TO_BABY(StringRes2.icon_notes_to_baby),
    NOTES_TO_SELF(StringRes2.icon_notes_to_self),
    MYQ(StringRes2.icon_myq),
    NURSERY(StringRes2.icon_nursery),
    PHOTO(StringRes2.icon_photo),
    PREGNANCY_BRAIN(StringRes2.icon_pregnancy_brain),
    QUESTIONS_FOR_DOCTOR(StringRes2.icon_questions_for_doctor),
    STAR(StringRes2.icon_star, false),
    REGISTRY_CHECKLIST(StringRes2.icon_registry_checklist, false),
    SEX(StringRes2.icon_sex),
    TELLING(StringRes2.icon_telling),
    THINGS_TO_BUY(StringRes2.icon_things_to_buy),
    THINGS_TO_DO(StringRes2.icon_things_to_do),
    TRENDS(StringRes2.icon_trends, false),
    ULTRASOUND(StringRes2.icon_ultrasound),
    KEGELS(StringRes2.icon_kegels),;

    /**
     * Not final because it is filled lazily on the first get().
     */
    private String mIconCode;
    private final int mIconResId;
    private final boolean mIsOviaFont;

    /**
     * Constants given only a resource id report isOviaFont() as true.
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
        // An empty cached code counts as unset, so an empty resource string is looked up again on
        // every call. The cache lives on the enum constant, so the first Resources passed decides
        // the value for every later caller.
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
