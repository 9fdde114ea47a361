/*
 * Holds the integer and string codes that the rest of the program compares against: card type
 * codes, data element identifiers and goal categories at the top level, and nested interfaces that
 * group string keys and enumerated values for babies, birth reports, milestones, notes, themes and
 * goals. Every member of an interface is implicitly public, static and final, so these are
 * compile-time constants that callers read directly, with no instance and no shared state. Several
 * numbers repeat across groups or even within one, so a bare value only has meaning together with
 * the group it is checked against.
 */
package com.britezo.pregnancy.services.network;

public interface APIConst
{
	/**
	 * The TYPE_ codes are not in numeric order: TYPE_DATA_FEEDBACK (2058) sits between 2054 and
	 * 2060 in value only, and 138, 161, 167, 505 and 508 lie outside the 2000s band. Search the
	 * whole interface before picking a new value.
	 */
	int TYPE_TIMELINE_HEADER = 2006;
	int TYPE_ARTICLE = 2050;
	int TYPE_EYE_TO_FUTURE = 2051;
	int TYPE_BABY_TIDBITS = 2052;
	int TYPE_BODY_CHANGES = 2053;
	int TYPE_CELEB_FACTS = 2054;
    int TYPE_BABY_DEVELOPMENT = 2060;
    int TYPE_FOOD_RECOMMENDATIONS = 2061;
    int TYPE_DATA_FEEDBACK = 2058;
    int EMPTY_HEADER = 161;
    int TYPE_ARTICLE_ADDITIONAL = 167;
	int TYPE_SPONSORED_ARTICLE = 138;
    int TYPE_CONTRACTIONS = 505;
    int TYPE_CRITICAL_ALERT = 508;
    int TYPE_THINKING_CAP = 2056;
    /**
     * TYPE_BABY_IS_GROWING is 2057, the same number as BABY_SIZE further down, so a check against
     * either constant matches the same value.
     */
    int TYPE_BABY_IS_GROWING = 2057;
    /**
     * These three are small values (1, 2, 2), not codes like their neighbours.
     * GENERIC_ELEMENT_ALERT_REMOVE_TYPE and EMPTY_HEADER_ACCOUNT_RESET are equal, so a 2 matches
     * both.
     */
    int CRITICAL_ALERT_DO_NOT_SHOW_TYPE = 1;
    int GENERIC_ELEMENT_ALERT_REMOVE_TYPE = 2;
	int EMPTY_HEADER_ACCOUNT_RESET = 2;
    int TYPE_OVATION = 101;
    /**
     * CRITICAL_ALERT_HIDE is a String, so it has to be compared with equals against text. An int
     * 512 never equals it.
     */
    String CRITICAL_ALERT_HIDE = "512";

    /**
     * DUE_DATE and CALCULATED_DUE_DATE are both 1060. Code cannot tell which constant a 1060 came
     * from, and the two cannot label separate cases in one switch, because duplicate case labels
     * do not compile.
     */
    int DUE_DATE = 1060;
    int CALCULATED_DUE_DATE = 1060;
    int DAYS = 2009;
    int WEEKS = 1030;
    int CALCULATED_LMP_DATE = 1040;

    int BABIES_COUNT = 90;
    int BABY_NICKNAME = 88;
    int BABY_GENDER = 89;

    int IVF_TRANSFER_DATE = 294;
    int EMBRYO_TRANSFERRED = 296;

    int SPECIAL_CONDITION = 148;
	int ESTIMATED_DUE_DATE_V2 = 202;
	/**
	 * USER_TYPE, like MODE below and the ENTRY_IMAGE codes, is a String, so it must be compared as
	 * text rather than as a number.
	 */
	String USER_TYPE = "14";
	int LMP_DATE = 81;
    int BABY_SIZE_THEME = 198;
    int PID_IN_THE_WOMB_ELEMENT = 267;

    String MODE = "3";

    int GOAL_WEIGHT = 103;
    int GOAL_ACTIVITY = 104;
    int GOAL_SLEEP = 105;
    int GOAL_NUTRITION = 106;

    int TRIMESTER = 2008;

    int PRIVATE_USER_PROFILE_IMAGE = 251;

    /**
     * Each group of int codes in Baby starts from its own base. For example, 3 is a planned
     * caesarean, a breech complication or GENDER_TBD depending on which set it is read against.
     */
    interface Baby {
        String NAME = "name";
        String WEIGHT = "weight";
        String LENGTH = "length";
        String SEX = "sex";
        String BIRTH_DATETIME = "birth_datetime";
        String BIRTH_TYPE = "birth_type";
        String COMPLICATION_LIST = "complication_list";

        int BABY_BIRTH_DELIVERY_TYPE_VAGINAL = 1;
        int BABY_BIRTH_DELIVERY_TYPE_UNPLANNED_CAESAREAN = 2;
        int BABY_BIRTH_DELIVERY_TYPE_PLANNED_CAESAREAN = 3;
        int BABY_BIRTH_DELIVERY_TYPE_VBAC = 4;

        int PREG_COMPLICATION_BREECH = 3;
        int PREG_COMPLICATION_TRANSVERSE = 4;
        int PREG_COMPLICATION_NICU = 13;

        int GENDER_BOY = 1;
        int GENDER_GIRL = 2;
        int GENDER_TBD = 3;
    }

    /**
     * The complication codes here are listed out of order (12 comes after 15), and none of them
     * repeats one of Baby's complication codes (3, 4, 13). The location and provider codes each
     * run from 1 to 4.
     */
    interface CyvaLor {
        int BABY_BIRTH_REPORT_V2 = 252;
        String BABY_LIST = "baby_list";
        String LOCATION = "location";
        String LOCATION_ID = "location_id";
        String LOCATION_NAME = "location_name";
        String BIRTH_STORY = "birth_story";
        String WHO_PERFORMED = "who_performed";
        String PROVIDERS_NAME = "providers_name";
        String LABOR_DURATION = "labor_duration";
        String EPIDURAL = "epidural";
        String WEIGHT_AT_DELIVERY = "weight_at_delivery";
        String DELIVERY_COMPLICATION_LIST = "delivery_complication_list";
        String DAY_ADMITTED = "day_admitted";
        String DAY_DISCHARGED = "day_discharged";

        int PREG_COMPLICATION_PROLONGED_LABOR = 1;
        int PREG_COMPLICATION_PREECLAMPSIA = 7;
        int PREG_COMPLICATION_ECLAMPSIA = 8;
        int PREG_COMPLICATION_GESTATIONAL_DIABETES = 9;
        int PREG_COMPLICATION_HIGH_BLOOD_PRESSURE = 10;
        int PREG_COMPLICATION_POSTPARTUM_HEMORRHAGE = 11;
        int PREG_COMPLICATION_CHOLESTASIS = 14;
        int PREG_COMPLICATION_INDUCED_LABOR = 15;
        int PREG_COMPLICATION_INFECTION_ANTIBIOTICS = 12;

        int BABY_BIRTH_LOCATION_HOSPITAL = 1;
        int BABY_BIRTH_LOCATION_BIRTHING_CENTER = 2;
        int BABY_BIRTH_LOCATION_HOME = 3;
        int BABY_BIRTH_LOCATION_OTHER = 4;

        int BABY_BIRTH_DELIVERY_PROVIDER_OB = 1;
        int BABY_BIRTH_DELIVERY_PROVIDER_MIDWIFE = 2;
        int BABY_BIRTH_DELIVERY_PROVIDER_PCP = 3;
        int BABY_BIRTH_DELIVERY_PROVIDER_OTHER = 4;
    }

    interface Values {
        interface Milestones {
            int BUMP_TRACKER = 1;
            int ULTRASOUND = 2;
            /**
             * Deprecation only raises warnings where DOCTOR_APPOINTMENT is used. The constant and
             * its value 3 stay in the sequence, so a new milestone needs a number above 12.
             */
            @Deprecated
            int DOCTOR_APPOINTMENT = 3;
            int TELLING_FAMILY_AND_FRIENDS = 4;
            int LEARNED_BABY_SEX = 5;
            /**
             * As with DOCTOR_APPOINTMENT, the deprecated value 6 remains defined and occupied.
             */
            @Deprecated
            int UNSOLICITED_BELLY_RUB = 6;
            int MATERNITY_CLOTHES = 7;
            int FIRST_KICK = 8;
            int BABY_SHOWER = 9;
            int DECORATING_NURSERY = 10;
            int CANNOT_SEE_FEET = 11;
            int DELIVERY = 12;
        }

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
        interface BabySizeTheme {
            int PREG_BABY_SIZE_THEME_FRUITS_VEGGIES = 1;
            int PREG_BABY_SIZE_THEME_BAKERY = 2;
            int PREG_BABY_SIZE_THEME_FUN_GAMES = 3;
            int PREG_BABY_SIZE_THEME_ANIMALS = 4;
        }

        interface BabyHandFootColor {
            int BABY_HAND_FOOT_SIZE_COLOR_PEACH = 1;
            int BABY_HAND_FOOT_SIZE_COLOR_GREEN = 2;
            int BABY_HAND_FOOT_SIZE_COLOR_BLUE = 3;
            int BABY_HAND_FOOT_SIZE_COLOR_TEAL = 4;
        }

        interface IvfTransferDate {
            int THREE_DAY_EMBRYO = 1;
            int FIVE_DAY_EMBRYO = 2;
        }

        interface Goals {
            int GOAL_ACTIVITY_TIMES_A_WEEK = 1;
            int GOAL_ACTIVITY_MINUTES_PER_WORKOUT = 2;
            int GOAL_ACTIVITY_STEPS_A_DAY = 3;
            /**
             * Nutrition codes reuse the numbers of the activity codes above (protein is 1, like
             * times a week) and skip 2 and 3. A goal value therefore only identifies a goal
             * together with the set it belongs to.
             */
            int NUTRITION_PROTEIN = 1;
            int NUTRITION_GRAINS = 4;
            int NUTRITION_WATER = 5;
            int NUTRITION_DAIRY = 6;
            int NUTRITION_SWEETS = 7;
            int NUTRITION_FRUITS_AND_VEGGIES = 8;
        }
    }

	/**
	 * These entry codes are Strings, while NOTES and MILESTONES just below are ints, so each must
	 * be compared in its own type.
	 */
	String ENTRY_IMAGE = "506";
	String ENTRY_IMAGE_DELETE = "1067";
    String ATTACHED_PHOTO_V2 = "1142";
	int NOTES = 501;
	int MILESTONES = 502;

	int GOAL_DELETE = 1056;
	int KEGELS = 576;

	int GOALS_BY_TRIMESTER = 1047;
	/**
	 * BABY_HAND and BABY_FOOT (2059, 2062) share the 2000s band with the TYPE_ codes, and
	 * BABY_SIZE equals TYPE_BABY_IS_GROWING.
	 */
	int BABY_SIZE = 2057;
	int BABY_HAND = 2059;
	int BABY_FOOT = 2062;
	int FETAL_MOVEMENT = 552;
    int BODY_TEMPERATURE = 279;
    int BABY_HAND_FOOT_SIZE_COLOR = 250;
	int POSTPARTUM = 517;
    int PREG_TIMELINE_BABY_WEEKLY = 2063;
}
