/*
 * Shared constants: a trimester length, a base path for user images, a mode flag key, link ids,
 * event names and their values, entry keys, two event name lists, and nested goal limits.
 */
package com.britezo.pregnancy.model;

/**
 * Interface fields are implicitly public static final. The int and String ones are compile-time
 * constants copied into every class that uses them, so a changed value takes effect only in
 * classes that are recompiled.
 */
public interface Const {

    /**
     * 14 weeks × 7 = 98 days.
     */
    int DAYS_IN_TRIMESTER = 14 * 7;

    /**
     * Ends with a slash, so a file name can be appended directly.
     */
    String USER_IMAGES_PATH = "https://cdn.example/user_images/";

    String FLAG_EDIT_MODE = "editMode";

    /**
     * Four separate link ids, each chosen by the constant for its path.
     */
    String APPSFLYER_MORE_MENU_TO_FERT = "YOUR_APPSFLYER_LINK_ID_1";
    String APPSFLYER_MORE_MENU_TO_PAR = "YOUR_APPSFLYER_LINK_ID_2";
    String APPSFLYER_REPORT_BIRTH_TO_PAR = "YOUR_APPSFLYER_LINK_ID_3";
    String APPSFLYER_REPORT_MISCARRIAGE_TO_FERT = "YOUR_APPSFLYER_LINK_ID_4";

    /**
     * Only the string value matters to anything that compares or records an event name. Renaming a
     * constant is harmless, but editing a value changes the name itself.
     */
    String EVENT_ADD_A_PREGNANCY_PARTNER_INFO_ADDED = "AAAPPIAdded";
    String EVENT_ADD_A_PREGNANCY_PARTNER_INFO_CHANGED = "AAPPIChanged";
    String EVENT_ADD_A_PREGNANCY_PARTNER_INFO_CONFIRMED = "AAPPIConfirmed";
    String EVENT_ADD_A_PREGNANCY_PARTNER_INFO_REMOVED = "AAPPIRemoved";

    String EVENT_YOUR_DETAILS_VIEW = "UserDetailsView";
    String EVENT_DUE_DATE_COUNTDOWN_VIEW = "DueDateCountdownView";
    String EVENT_BABY_DETAILS_VIEW = "BabyDetailsView";

    /**
     * Each of these values is spelled independently of its constant name; do not derive one from
     * the other.
     */
    String EVENT_DUE_DATE_VIEW_EDD_TAPPED = "DDViewEDDTapped";
    String EVENT_DUE_DATE_VIEW_LMP_TAPPED = "DDViewLMPTapped";
    String EVENT_DUE_DATE_VIEW_DOC_TAPPED = "DDViewDOCTapped";
    String EVENT_DUE_DATE_VIEW_WEEKS_PREGNANT_TAPPED = "DDViewWPTapped";
    String EVENT_DUE_DATE_VIEW_CALCULATE_INFO_TAPPED = "DDViewCITapped";
    String EVENT_DUE_DATE_VIEW_IVF_TYPE_TAPPED = "DDViewITypeTapped";
    String EVENT_DUE_DATE_VIEW_REPORT_BIRTH_TAPPED = "DDViewRBTapped";

    String EVENT_FOOT_SIZE_TAPPED = "FootSizeTapped";
    String EVENT_HAND_SIZE_TAPPED = "HandSizeTapped";
    String EVENT_BABY_SIZE_TAPPED = "BabySizeTapped";
    String EVENT_FOOT_SIZE_COLOR_TAPPED = "FootSizeColorTapped";
    String EVENT_HAND_SIZE_COLOR_TAPPED = "HandSizeColorTapped";
    String EVENT_BABYLIST_DISPLAYED = "BabylistDisplayed";
    String EVENT_BABY_DETAILS_METHOD = "BabyDetailsMethod";
    String EVENT_BABY_SIZE_COLOR_SAVED = "BabySizeColorSaved";
    String EVENT_BABY_SIZE_THEME_TAPPED = "BabySizeThemeTapped";
    String EVENT_BABY_SIZE_THEME_PICK_THEME_TAPPED = "BabySizeThemePickThemeTapped";
    String EVENT_BABY_SIZE_THEME_SAVED = "BabySizeThemeSaved";
    String EVENT_APP_THEME_SAVED = "AppThemeSaved";

    String EVENT_PLUS_DOCTOR_APPOINTMENT_TAPPED = "PlusButtonDATapped";
    String EVENT_PLUS_BUMP_TRACKER_TAPPED = "PlusButtonBumpTrackerTapped";
    String EVENT_PLUS_HEALTH_TRACKING_TAPPED = "PlusButtonHealthTrackingTapped";
    String EVENT_PLUS_NOTE_PHOTO_TAPPED = "PlusButtonNotePhotoTapped";

    String EVENT_TIMELINE_FILTER_TAPPED = "TimelineFilterTapped";
    String EVENT_TIMELINE_FILTER_SELECTED = "TimelineFilterSelected";
    String EVENT_TIMELINE_FILTER_TURNED_OFF = "TimelineFilterTurnedOff";
    String EVENT_TIMELINE_MAIN_PHOTO_TAPPED = "TimelineMainPhotoTapped";

    String EVENT_REPORT_BIRTH_BEGIN_NEW_PREGNANCY_TAPPED = "RBBNPXT";
    String EVENT_REPORT_BIRTH_SAVED = "RBXS";
    String EVENT_REPORT_BIRTH_SEX_SAVED = "RBSXS";
    String EVENT_REPORT_BIRTH_TIME_OF_BIRTH_SAVED = "RBTOBXS";
    String EVENT_REPORT_BIRTH_DATE_OF_BIRTH_SAVED = "RBDOBXS";
    String EVENT_REPORT_BIRTH_TYPE_SAVED = "RBBTXS";
    String EVENT_REPORT_BIRTH_COMPLICATION_SAVED = "RBCXS";
    String EVENT_REPORT_BIRTH_REMOVE_TAPPED = "RBRXT";
    String EVENT_REPORT_BIRTH_UNDO_BIRTH_REPORT_TAPPED = "RBUBRXT";
    String EVENT_REPORT_BIRTH_MULTIPLE_TAPPED = "RBAMXT";

    String EVENT_DASHBOARD_ADD_PREGNANCY_TAPPED = "DAAPXT";
    String EVENT_DASHBOARD_CHANGE_BABY_BIRTHDAY_TAPPED = "DCBBXT";
    String EVENT_DASHBOARD_CHANGE_DUE_DATE_TAPPED = "DCDDXT";
    String EVENT_DASHBOARD_REPORT_BIRTH_TAPPED = "DRBXT";

    String EVENT_DASHBOARD_PARENTING_TAPPED = "DashboardOviaParentingTapped";

    String EVENT_CALENDAR_SUMMARY_TAB_TAPPED = "CalSummaryTabTapped";
    String EVENT_CALENDAR_SUMMARY_NOTE_TAPPED = "CalSummaryLaunchNoteTapped";
    String EVENT_CALENDAR_SUMMARY_APPOINTMENT_TAPPED = "CalSummaryLaunchApptTapped";
    String EVENT_CALENDAR_SUMMARY_MILESTONE_TAPPED = "CalSummaryLaunchMilestoneTapped";

    String VALUE_LMP = "LMP";
    String VALUE_EXISTING_USER = "existing_user";
    String VALUE_DATE_OF_CONCEPTION = "DOC";
    /**
     * These two IVF values and the two transfer values below hold different strings for the 3-day
     * and 5-day cases; they are not interchangeable.
     */
    String VALUE_IVF_3_DAY = "3 day";
    String VALUE_IVF_5_DAY = "5 day";
    String VALUE_3_DAY_TRANSFER = "3ET";
    String VALUE_5_DAY_TRANSFER = "5ET";

    String VALUE_PROFILE_DUE_DATE = "Due date/weeks pregnant";
    String VALUE_PROFILE_REPORT_BIRTH = "Report Birth";
    String VALUE_PROFILE_MY_BABY = "My baby";
    String VALUE_PROFILE_MY_HEALTH = "My health";
    String VALUE_PROFILE_REPORT_A_LOSS = "Report a loss";
    String VALUE_OPT_IN = "opt_in";
    String VALUE_OPT_OUT = "opt_out";
    String VALUE_WEEKS_PREGNANT = "WP";
    String VALUE_ESTIMATED_DUE_DATE = "EDD";

    /**
     * Both tab values are lowercase strings.
     */
    String VALUE_CALENDAR_SUMMARY_TAB_DATA = "data";
    String VALUE_CALENDAR_SUMMARY_TAB_NOTES = "notes";

    /**
     * Entry keys; the side that writes a value and the side that reads it must use the same
     * constant.
     */
    String EXTRA_ENTRY_TYPE = "entry_type";
    String EXTRA_ENTRY_TAG_ID = "entry_tag_id";
    String EXTRA_ENTRY_DATE = "entry_date";
    String EXTRA_ENTRY_IMAGE_URI = "entry_image_uri";

    /**
     * Built once when the interface is initialized, from the two view event values above.
     */
    String[] PREG_APPSFLYER_EVENTS = new String[] {
            EVENT_YOUR_DETAILS_VIEW,
            EVENT_BABY_DETAILS_VIEW
    };

    /**
     * Holds thirteen names. Twelve reuse constants above; "HospitalFormSaved" is a bare literal
     * with no constant of its own, so it must be edited here directly.
     */
    String[] PREG_ALCMEMER_EVENTS = new String[] {
            EVENT_PLUS_DOCTOR_APPOINTMENT_TAPPED,
            EVENT_PLUS_HEALTH_TRACKING_TAPPED,
            "HospitalFormSaved",
            EVENT_REPORT_BIRTH_SAVED,
            EVENT_REPORT_BIRTH_BEGIN_NEW_PREGNANCY_TAPPED,
            EVENT_REPORT_BIRTH_TYPE_SAVED,
            EVENT_REPORT_BIRTH_COMPLICATION_SAVED,
            EVENT_DASHBOARD_ADD_PREGNANCY_TAPPED,
            EVENT_DASHBOARD_CHANGE_BABY_BIRTHDAY_TAPPED,
            EVENT_DASHBOARD_CHANGE_DUE_DATE_TAPPED,
            EVENT_DASHBOARD_PARENTING_TAPPED,
            EVENT_DASHBOARD_REPORT_BIRTH_TAPPED,
            EVENT_CALENDAR_SUMMARY_TAB_TAPPED
    };

    /**
     * Paired lower and upper goal bounds, accessed as Const.GoalsLimits. Weight has separate kg
     * and lbs pairs, so the pair used must match the unit in play.
     */
    interface GoalsLimits {

        int GOAL_MIN_WEIGHT_KG = 5;
        int GOAL_MAX_WEIGHT_KG = 25;

        int GOAL_MIN_WEIGHT_LBS = 10;
        int GOAL_MAX_WEIGHT_LBS = 50;

        int GOAL_MIN_WORKOUT_PER_WEEK = 0;
        int GOAL_MAX_WORKOUT_PER_WEEK = 21;

        int GOAL_MIN_WORKOUT_DURATION = 0;
        int GOAL_MAX_WORKOUT_DURATION = 120;

        int GOAL_MIN_STEPS = 0;
        int GOAL_MAX_STEPS = 20000;

        /**
         * Unlike most other goals, the sleep range starts above zero.
         */
        int GOAL_MIN_SLEEP = 6;
        int GOAL_MAX_SLEEP = 12;

        int GOAL_MIN_NUTRITION = 0;
        int GOAL_MAX_NUTRITION = 10;
    }
}
