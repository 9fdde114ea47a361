/*
 * Supplies fixed catalogs of filter choices as FilterItem objects that pair a numeric type and
 * subtype with a label. getAll gives the top-level list, where types 501, 502 and 1009 are marked
 * as having children. getNotes, getMilestones and getData give those children, each led by an
 * "All" entry whose subtype is SUBTYPE_ALL. Every call builds new lists.
 */
package com.britezo.pregnancy.model;

import com.britezo.pregnancy.application.PregnancyApplication;
import com.dordevan.pregnancy.model.AddEntryData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterData {
    /**
     * SUBTYPE_EMPTY marks a top-level item with no subtype; SUBTYPE_ALL marks the entry covering
     * every subtype of its type.
     */
    public static final int SUBTYPE_EMPTY = 0;
    public static final int SUBTYPE_ALL = -1;

    /**
     * Items built without a subtype get SUBTYPE_EMPTY, and only the first three carry the child
     * flag.
     */
    public static List<FilterItem> getAll() {

        List<FilterItem> items = new ArrayList<FilterItem>();
        items.add(new FilterItem(501, "Notes", true));
        items.add(new FilterItem(502, "Milestones", true));
        items.add(new FilterItem(1009, "Data", true));
        items.add(new FilterItem(2050, "Article"));
        items.add(new FilterItem(101, "Ovation "));
        items.add(new FilterItem(2051, "Eye to the Future"));
        items.add(new FilterItem(2052, "Baby Tidbits"));
        items.add(new FilterItem(2053, "Body Changes"));
        items.add(new FilterItem(2054, "Celeb Facts"));
        items.add(new FilterItem(2056, "Thinking Cap"));
        items.add(new FilterItem(2057, "Baby is Growing"));

        items.add(new FilterItem(2058, "Data Feedback"));
        items.add(new FilterItem(2060, "Baby Development"));
        items.add(new FilterItem(2061, "Food Recommendations"));
        items.add(new FilterItem(505, "Contractions"));
        items.add(new FilterItem(138, "Sponsored Article"));

        return items;
    }

    /**
     * The "All" entry comes first, then one entry per note, in the order of AddEntryData's
     * getAllNotes.
     */
    public static List<FilterItem> getNotes() {

        List<FilterItem> items = new ArrayList<FilterItem>();
        items.add(new FilterItem(501, SUBTYPE_ALL, "Notes - All"));
        for (AddEntryData ae : AddEntryData.Companion.getAllNotes()) {
            // The label comes from the application's resources through the PregnancyApplication
            // singleton, so that instance must exist before this runs.
            FilterItem item = new FilterItem(501, ae.getId(), ae.getText(PregnancyApplication.getInstance().getResources()));
            if (item != null) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Same shape as getNotes, using type 502 and the milestone entries in the order AddEntryData
     * returns them.
     */
    public static List<FilterItem> getMilestones() {

        List<FilterItem> items = new ArrayList<FilterItem>();
        items.add(new FilterItem(502, SUBTYPE_ALL, "Milestones - All"));
        for (AddEntryData ae : AddEntryData.Companion.getAllMilestones()) {
            FilterItem item = new FilterItem(502, ae.getId(), ae.getText(PregnancyApplication.getInstance().getResources()));
            if (item != null) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * The subtypes here are fixed numbers paired with their labels rather than read from
     * AddEntryData.
     */
    public static List<FilterItem> getData() {

        List<FilterItem> items = new ArrayList<FilterItem>();
        items.add(new FilterItem(1009, SUBTYPE_ALL, "Data - All"));
        items.add(new FilterItem(1009, 19, "Weight"));
        items.add(new FilterItem(1009, 96, "Activity"));
        items.add(new FilterItem(1009, 67, "Sleep"));
        items.add(new FilterItem(1009, 66, "Nutrition"));
        items.add(new FilterItem(1009, 18, "Symptoms"));
        items.add(new FilterItem(1009, 17, "Moods"));
        items.add(new FilterItem(1009, 510, "Medications"));
        items.add(new FilterItem(1009, 68, "Blood pressure"));

        return items;
    }

    /**
     * Holds one filter choice with no setters; being Serializable lets it be stored in an Android
     * Bundle or Intent extra.
     */
    public static class FilterItem implements Serializable {
        private int mType;
        private int mSubtype;
        private String mLabel;
        private boolean mHasChild;

        /**
         * The shorter constructors all delegate to the four-argument one, defaulting the subtype
         * to SUBTYPE_EMPTY and the child flag to false.
         */
        public FilterItem(int type, String label) {
            this(type, SUBTYPE_EMPTY, label, false);
        }

        public FilterItem(int type, int subType, String label) {
            this(type, subType, label, false);
        }

        public FilterItem(int type, String label, boolean child) {
            this(type, SUBTYPE_EMPTY, label, child);
        }

        public FilterItem(int type, int subType, String label, boolean child) {
            mType = type;
            mSubtype = subType;
            mLabel = label;
            mHasChild = child;
        }

        public int getType() {
            return mType;
        }

        public int getSubtype() {
            return mSubtype;
        }

        public String getLabel() {
            return mLabel;
        }

        public boolean hasChild() {
            return mHasChild;
        }

        /**
         * toString returns the label, so text renderings of an item show it.
         */
        @Override
        public String toString() {
            return mLabel;
        }
    }
}
