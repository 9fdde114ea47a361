/*
 * Holds the shared constants for log pages: block type codes, section ids, input types, request
 * codes, bundle or JSON key names, and the strings for selection exclusivity and icon placement.
 * The IntDef and StringDef annotations group these values so that annotated parameters and fields
 * can be checked by lint. They have SOURCE retention, so nothing is enforced at run time and any
 * int or String still passes.
 */
package com.britezo.ovia.data.model.logpage;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LogPageConst {
    int LOG_BLOCK_PRIMARY_LABEL = 1;
    int LOG_BLOCK_SECONDARY_LABEL = 2;
    int LOG_BLOCK_SEARCH = 3;
    int LOG_BLOCK_SUMMARY = 4;
    int LOG_BLOCK_BUTTON_SET = 5;
    int LOG_BLOCK_INPUT_FIELD_SET = 6;
    int LOG_BLOCK_TEXT_AREA = 7;
    int LOG_BLOCK_IMAGE = 8; //image
    int LOG_BLOCK_TIME_PERIOD = 9;
    int LOG_BLOCK_METER = 10;
    /**
     * Code 11 is not used. This value, 12, equals LOG_SECTION_MOODS, so block types and section
     * ids must not be compared with each other.
     */
    int LOG_BLOCK_LABELED_INPUT_FIELD_SET = 12;
    int LOG_BLOCK_PERIOD = 50;
    int LOG_BLOCK_AD = 55;
    /**
     * This is the only negative block type.
     */
    int LOG_BLOCK_SUMMARY_LABEL = -4;
    int LOG_BLOCK_MAX_VALUE = 255;
    /**
     * At 256, this is one above LOG_BLOCK_MAX_VALUE and is not listed in BlockType, so passing it
     * where BlockType is expected draws a lint warning.
     */
    int LOG_BLOCK_TIMED = 256;

    /**
     * This equals LOG_BLOCK_MAX_VALUE (255), so both names compare equal, and a switch cannot use
     * both as case labels without a duplicate-label compile error.
     */
    int LOG_BLOCK_SECTION_LABEL = LOG_BLOCK_MAX_VALUE;

    // sections
    int LOG_SECTION_MOODS = 12;
    int LOG_SECTION_SYMPTOMS = 13;
    int LOG_SECTION_BLOOD_PRESSURE = 21;
    int LOG_SECTION_SLEEP = 22;
    int LOG_SECTION_WEIGHT = 23;
    int LOG_SECTION_NUTRITION = 24;
    int LOG_SECTION_ACTIVITY = 26;
    int LOG_SECTION_MEDICATION = 27;

    /**
     * -1 marks a block with no input type; the real input types run from 1 to 5.
     */
    int LOG_INPUT_UNDEFINED = -1;
    int LOG_INPUT_TYPE_SEARCH = 1;
    int LOG_INPUT_TYPE_NUMPAD = 2;
    int LOG_INPUT_TYPE_TIME = 3;
    int LOG_INPUT_TYPE_HOURS_AND_MINUTES = 4;
    int LOG_INPUT_TYPE_KEYBOARD = 5;

    /**
     * These block codes (53 to 59) sit between LOG_BLOCK_PERIOD (50) and the maximum;
     * LOG_BLOCK_TIMED is the only block code declared here that is left out of BlockType.
     */
    int LOG_BLOCK_SEGMENTED_CONTROL = 58;
    int LOG_BLOCK_BLOOD_PRESSURE_V2 = 56;
    int LOG_BLOCK_CHILD_WEIGHT = 57;
    int LOG_BLOCK_SAVE_BUTTON = 59;
    int LOG_BLOCK_BOTTLE_FEEDING = 53;
    int LOG_BLOCK_BREASTFEEDING = 54;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            LOG_BLOCK_PRIMARY_LABEL, LOG_BLOCK_SECONDARY_LABEL, LOG_BLOCK_SEARCH, LOG_BLOCK_SUMMARY,
            LOG_BLOCK_BUTTON_SET, LOG_BLOCK_INPUT_FIELD_SET, LOG_BLOCK_TEXT_AREA, LOG_BLOCK_IMAGE,
            LOG_BLOCK_TIME_PERIOD, LOG_BLOCK_METER, LOG_BLOCK_LABELED_INPUT_FIELD_SET,
            LOG_BLOCK_PERIOD, LOG_BLOCK_AD, LOG_BLOCK_SUMMARY_LABEL, LOG_BLOCK_MAX_VALUE,
            LOG_BLOCK_SECTION_LABEL, LOG_BLOCK_SEGMENTED_CONTROL, LOG_BLOCK_SAVE_BUTTON, LOG_BLOCK_BLOOD_PRESSURE_V2,
            LOG_BLOCK_CHILD_WEIGHT, LOG_BLOCK_BOTTLE_FEEDING, LOG_BLOCK_BREASTFEEDING
    })
    public @interface BlockType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            LOG_INPUT_UNDEFINED, LOG_INPUT_TYPE_SEARCH, LOG_INPUT_TYPE_NUMPAD,
            LOG_INPUT_TYPE_TIME, LOG_INPUT_TYPE_HOURS_AND_MINUTES, LOG_INPUT_TYPE_KEYBOARD
    })
    public @interface InputType {
    }



    /**
     * Request codes 1, 2, 3 and 6 are all different, so a result can be matched to the screen that
     * was started.
     */
    int REQUEST_CODE_CUSTOMIZE = 2;

    int REQUEST_CODE_SEARCH_LOG_DATA = 1;

    int REQUEST_CODE_FULL_SCREEN_TEXT_INPUT = 3;
    int REQUEST_CODE_BREASTFEEDING_TIMER = 6;


    /**
     * Key names are plain strings, and readers and writers must use the same constant for a value
     * to be found.
     */
    String KEY_SECTION_ID = "section_id";

    String KEY_CONDITIONAL_DISPLAY = "conditional_display";

    String KEY_DATETIME = "datetime";
    String KEY_DATA_PID = "data_pid";
    String KEY_DATA_VALUE = "data_value";
    String KEY_DATA_PID2 = "data_pid2";
    String KEY_BLOCK_ID = "block_id";
    String KEY_BLOCK_TYPE = "block_type";
    String KEY_BLOCK_TYPE_CONSTANT = "block_type_constant";
    String KEY_VALIDATION = "validation";
    String KEY_TIMED = "timed";
    String KEY_ROWS = "rows";

    //special keys for Blood Pressure
    String KEY_DIASTOLIC = "diastolic";
    String KEY_SYSTOLIC = "systolic";



    @Retention(RetentionPolicy.SOURCE)
    @StringDef({EXCLUSIVE_SELECTION_BLOCK, EXCLUSIVE_SELECTION_DEFAULT, EXCLUSIVE_SELECTION_SECTION})
    public @interface Exclusivity {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ICON_PLACEMENT_LEFT, ICON_PLACEMENT_TOP})
    public @interface IconPlacement {
    }

    /**
     * Exclusivity values are compared as strings, and only these three are listed in the
     * Exclusivity annotation.
     */
    String EXCLUSIVE_SELECTION_SECTION = "section";
    String EXCLUSIVE_SELECTION_BLOCK = "block";
    String EXCLUSIVE_SELECTION_DEFAULT = "default";

    String ICON_PLACEMENT_LEFT = "left";
    String ICON_PLACEMENT_TOP = "top";

}
