/*
 * Pregnancy-side string constants: analytics event names and their values, groups of events sent
 * to outside analytics services, pregnancy calculation method codes, a base path for user images,
 * and intent extra keys for editing entries.
 */
package com.dordevan.pregnancy.model;

/**
 * This interface is a container
 * for all Pregnancy-specific constants used in the project.
 */

public interface Const {

    /**
     * Event names logged when the matching option under the plus button is tapped.
     */
    String EVENT_PLUS_NOTE_PHOTO_TAPPED = "PlusButtonNotePhotoTapped";
    String EVENT_PLUS_DOCTOR_APPOINTMENT_TAPPED = "PlusButtonDATapped";
    String EVENT_PLUS_BUMP_TRACKER_TAPPED = "PlusButtonBumpTrackerTapped";

    /**
     * Event names for tapping and saving baby size, hand, foot and theme settings.
     */
    String EVENT_BABY_SIZE_TAPPED = "BabySizeTapped";
    String EVENT_HAND_SIZE_TAPPED = "HandSizeTapped";
    String EVENT_FOOT_SIZE_TAPPED = "FootSizeTapped";
    String EVENT_HAND_SIZE_COLOR_TAPPED = "HandSizeColorTapped";
    String EVENT_FOOT_SIZE_COLOR_TAPPED = "FootSizeColorTapped";
    String EVENT_BABY_SIZE_COLOR_SAVED = "BabySizeColorSaved";
    String EVENT_BABY_SIZE_THEME_TAPPED = "BabySizeThemeTapped";
    String EVENT_BABY_SIZE_THEME_SAVED = "BabySizeThemeSaved";
    String EVENT_BABY_SIZE_THEME_PICK_THEME_TAPPED = "BabySizeThemePickThemeTapped";
    String EVENT_APP_THEME_SAVED = "AppThemeSaved";
    String EVENT_BABY_DETAILS_METHOD = "BabyDetailsMethod";

    /**
     * Dashboard events use short codes rather than readable names; the same constants are reused
     * in PREG_ALCMEMER_EVENTS, so renaming one changes both.
     */
    String EVENT_DASHBOARD_ADD_PREGNANCY_TAPPED = "DAAPXT";
    String EVENT_DASHBOARD_CHANGE_BABY_BIRTHDAY_TAPPED = "DCBBXT";
    String EVENT_DASHBOARD_CHANGE_DUE_DATE_TAPPED = "DCDDXT";
    String EVENT_DASHBOARD_REPORT_BIRTH_TAPPED = "DRBXT";
    String EVENT_DASHBOARD_PARENTING_TAPPED = "DashboardOviaParentingTapped";

    /**
     * Event names for the timeline photo and its filter.
     */
    String EVENT_TIMELINE_MAIN_PHOTO_TAPPED = "TimelineMainPhotoTapped";
    String EVENT_TIMELINE_FILTER_TAPPED = "TimelineFilterTapped";
    String EVENT_TIMELINE_FILTER_SELECTED = "TimelineFilterSelected";
    String EVENT_TIMELINE_FILTER_TURNED_OFF = "TimelineFilterTurnedOff";

    /**
     * Calendar summary events; the tab event is paired with one of the two tab values below.
     */
    String EVENT_CALENDAR_SUMMARY_APPOINTMENT_TAPPED = "CalSummaryLaunchApptTapped";
    String EVENT_CALENDAR_SUMMARY_MILESTONE_TAPPED = "CalSummaryLaunchMilestoneTapped";
    String EVENT_CALENDAR_SUMMARY_NOTE_TAPPED = "CalSummaryLaunchNoteTapped";
    String EVENT_CALENDAR_SUMMARY_TAB_TAPPED = "CalSummaryTabTapped";

    /**
     * Values naming which calendar summary tab was tapped.
     */
    String VALUE_CALENDAR_SUMMARY_TAB_DATA = "data";
    String VALUE_CALENDAR_SUMMARY_TAB_NOTES = "notes";

    String EVENT_DUE_DATE_COUNTDOWN_VIEW = "DueDateCountdownView";
    String EVENT_YOUR_DETAILS_VIEW = "UserDetailsView";
    String EVENT_BABY_DETAILS_VIEW = "BabyDetailsView";
    /**
     * Built from the two view events above, so it follows any change to their names.
     */
    String[] PREG_APPSFLYER_EVENTS = {EVENT_YOUR_DETAILS_VIEW, EVENT_BABY_DETAILS_VIEW};

    // Pregnancy calculation methods
    String VALUE_LMP = "LMP";
    /**
     * Codes naming the method chosen to work out the pregnancy dates, alongside VALUE_LMP.
     */
    String VALUE_ESTIMATED_DUE_DATE = "EDD";
    String VALUE_WEEKS_PREGNANT = "WP";
    String VALUE_DATE_OF_CONCEPTION = "DOC";
    String VALUE_3_DAY_TRANSFER = "3ET";
    String VALUE_5_DAY_TRANSFER = "5ET";
    String VALUE_6_DAY_TRANSFER = "6ET";

    /**
     * Mixes constants from this interface with string literals that have no constant of their own.
     */
    String[] PREG_ALCMEMER_EVENTS =
            {
                    Const.EVENT_PLUS_DOCTOR_APPOINTMENT_TAPPED,
                    "PlusButtonHealthTrackingTapped",
                    "HospitalFormSaved",
                    "RBXS",
                    "RBBNPXT",
                    "RBBTXS",
                    "RBCXS",
                    EVENT_DASHBOARD_ADD_PREGNANCY_TAPPED,
                    EVENT_DASHBOARD_CHANGE_BABY_BIRTHDAY_TAPPED,
                    EVENT_DASHBOARD_CHANGE_DUE_DATE_TAPPED,
                    EVENT_DASHBOARD_PARENTING_TAPPED,
                    EVENT_DASHBOARD_REPORT_BIRTH_TAPPED,
                    EVENT_CALENDAR_SUMMARY_TAB_TAPPED
            };

    /**
     * Base path ending in a slash, so an image file name can be appended directly.
     */
    String USER_IMAGES_PATH = "https://s3.amazonaws.com/example-bucket/user_images/";

    /**
     * Key of the extra that marks a screen as opened for editing.
     */
    String FLAG_EDIT_MODE = "editMode";
    // extra to indicate the entry type to edit
    String EXTRA_ENTRY_TYPE = "entry_type";
    // extra to indicate the entry tag ID to edit
    String EXTRA_ENTRY_TAG_ID = "entry_tag_id";
    // extra to indicate the date of the entry
    String EXTRA_ENTRY_DATE = "entry_date";
    // extra to indicate the entry image location
    String EXTRA_ENTRY_IMAGE_URI = "entry_image_uri";

    // Appsflyer mappings for More menu links to Fertility and Parenting
    String APPSFLYER_MORE_MENU_TO_FERT = "<APPSFLYER_LINK_ID_FERT>";
    String APPSFLYER_MORE_MENU_TO_PAR = "<APPSFLYER_LINK_ID_PAR>";
}
