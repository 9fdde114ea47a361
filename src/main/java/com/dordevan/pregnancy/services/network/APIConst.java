/*
 * Numeric and string identifiers used with the API: indicator ids, element type ids, parameter
 * values, and nested groups of predefined milestone, note and app-theme values. Being interface
 * fields, all of them are implicitly public, static and final, so they are compile-time constants
 * copied into the code that uses them.
 */
package com.dordevan.pregnancy.services.network;

public interface APIConst {

    // API indicators
    String USER_TYPE = "14";
    int KEGELS = 576;
    int FETAL_MOVEMENT = 552;
    int SPECIAL_CONDITION = 148;
    int BODY_TEMPERATURE = 279;

    /**
     * Used together with EMPTY_HEADER as a type value.
     */
    int EMPTY_HEADER_ACCOUNT_RESET = 2;

    // Custom items
    int TYPE_OVATION = 101;
    /**
     * Some type ids are written in decimal and some in hexadecimal; both are plain int values.
     */
    int TYPE_SPONSORED_ARTICLE = 138;
    int BABY_SIZE_THEME = 198;
    int PID_IN_THE_WOMB_ELEMENT = 267;
    int TYPE_ARTICLE_ADDITIONAL = 167;
    int TYPE_BABY_DEVELOPMENT = 0x0000080c;
    int TYPE_CONTRACTIONS = 505;
    int WEEKS = 1030;
    int CALCULATED_LMP_DATE = 1040;
    int TYPE_CRITICAL_ALERT = 508;
    int TYPE_DATA_FEEDBACK = 0x0000080a;
    int TYPE_BABY_IS_GROWING = 0x00000809;
    int BABY_SIZE = 0x00000809;
    int TYPE_THINKING_CAP = 0x00000808;
    int TYPE_FOOD_RECOMMENDATIONS = 0x0000080d;
    int BABY_HAND = 0x0000080b;
    int BABY_FOOT = 0x0000080e;
    int PREG_TIMELINE_BABY_WEEKLY = 0x0000080f;
    int TYPE_BABY_TIDBITS = 0x00000804;
    int TYPE_BODY_CHANGES = 0x00000805;
    int TYPE_CELEB_FACTS = 0x00000806;
    int TYPE_EYE_TO_FUTURE = 0x00000803;

    int TYPE_PREGNANCY_ARTICLE = 0x00000802;
    /**
     * The extra leading zeros in this hex literal do not change its value, which still fits in an
     * int.
     */
    int TYPE_TIMELINE_HEADER = 0x00000007d6;
    /**
     * A String rather than an int, so it is compared as text, as are ENTRY_IMAGE and
     * ENTRY_IMAGE_DELETE.
     */
    String CRITICAL_ALERT_HIDE = "512";
    /**
     * Type values used with alert elements, one to stop an alert showing and one to remove it.
     */
    int CRITICAL_ALERT_DO_NOT_SHOW_TYPE = 1;
    int GENERIC_ELEMENT_ALERT_REMOVE_TYPE = 2;
    String ENTRY_IMAGE = "506";
    String ENTRY_IMAGE_DELETE = "1067";
    int MILESTONES = 502;
    int PRIVATE_USER_PROFILE_IMAGE = 251;
    int TRIMESTER = 0x000007d8;
    int DAYS = 0x000007d9;
    int GOALS_BY_TRIMESTER = 1047;
    int DUE_DATE = 1060;
    int EMPTY_HEADER = 161;
    int POSTPARTUM = 517;
    int PREGNANCY_NOTES = 501;
    int BABY_HAND_FOOT_SIZE_COLOR = 250;

    // Parameters
    String MODE = "3";

    // Predefined values of milestones, notes and app themes
    interface Values {
        /**
         * Milestone ids run from 1 to 12; the deprecated ones still hold their numbers, so 3 and 6
         * remain taken.
         */
        interface Milestones {
            int BUMP_TRACKER = 1;
            int ULTRASOUND = 2;
            /**
             * @deprecated no longer used
             */
            @Deprecated int DOCTOR_APPOINTMENT = 3;
            int TELLING_FAMILY_AND_FRIENDS = 4;
            int LEARNED_BABY_SEX = 5;
            /**
             * @deprecated no longer used
             */
            @Deprecated int UNSOLICITED_BELLY_RUB = 6;
            int MATERNITY_CLOTHES = 7;
            int FIRST_KICK = 8;
            int BABY_SHOWER = 9;
            int DECORATING_NURSERY = 10;
            int CANNOT_SEE_FEET = 11;
            int DELIVERY = 12;
        }

        /**
         * Note category ids run from 1 to 14.
         */
        interface Notes {
            int QUESTIONS_FOR_DOCTOR = 1;
            int THINGS_TO_BUY = 2;
            int THINGS_TO_DO = 3;
            int BABY_NAME_IDEAS = 4;
            int HOSPITAL_BAG = 5;
            int REGISTRY_CHECKLIST = 6;
            int NOTES_TO_BABY = 7;
            int NOTES_TO_SELF = 8;
            int JUST_NOTE = 9;
            int PHOTO = 10;
            int CRAVINGS = 11;
            int PREGNANCY_BRAIN = 12;
            int DREAM_JOURNAL = 13;
            int BAD_PREGNANCY_ADVICE = 14;
        }

        /**
         * App color theme ids run from 20 to 27.
         */
        interface AppTheme {
            int APP_COLOR_THEME_PREGNANCY_ORIGINAL = 20;
            int APP_COLOR_THEME_PREGNANCY_CHEVRON_CHIC = 21;
            int APP_COLOR_THEME_PREGNANCY_BLUE_CALM = 22;
            int APP_COLOR_THEME_PREGNANCY_PURPLE_GLITTER = 23;
            int APP_COLOR_THEME_PREGNANCY_80S_NEON = 24;
            int APP_COLOR_THEME_PREGNANCY_SWEET_SPRINGY = 25;
            int APP_COLOR_THEME_PREGNANCY_SUNSET = 26;
            int APP_COLOR_THEME_PREGNANCY_CLASSIC = 27;
        }
    }
}
