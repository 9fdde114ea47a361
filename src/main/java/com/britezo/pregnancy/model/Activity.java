/*
 * Models one logged exercise entry as TrackData, with the activity id carried in the inherited
 * subtype and its duration in the inherited value. A static table maps each known id to a template
 * carrying its icon and label. wrap turns raw TrackData rows into Activity objects by copying a
 * template's icon and text onto a new instance with the row's own id and value, so the shared
 * templates are never modified.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import com.britezo.pregnancy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity extends TrackData {

    /**
     * These ids are the subtype values read from TrackData, and they become the JSON keys that
     * ActivityUpdate sends.
     */
    public static final int ACTIVITY_YOGA = 1;
    public static final int ACTIVITY_WALK = 2;
    public static final int ACTIVITY_RUN = 3;
    public static final int ACTIVITY_WEIGHTS = 4;
    public static final int ACTIVITY_AEROBICS = 5;
    public static final int ACTIVITY_DANCE = 6;
    public static final int ACTIVITY_OUTDOOR_BIKE = 7;
    public static final int ACTIVITY_INDOOR_BIKE = 8;
    public static final int ACTIVITY_HIKE = 9;
    public static final int ACTIVITY_ELLIPTICAL = 10;
    public static final int ACTIVITY_SKI = 11;
    public static final int ACTIVITY_PILATES = 12;
    public static final int ACTIVITY_RESISTANCE = 13;
    public static final int ACTIVITY_STRETCH = 14;
    public static final int ACTIVITY_SWIM = 15;
    public static final int ACTIVITY_CROSS_TRAIN = 16;
    public static final int ACTIVITY_JOG = 17;
    public static final int ACTIVITY_KEGELS = 18;
    public static final int ACTIVITY_OTHER = 19;
    public static final int ACTIVITY_INTERCOURSE = 20;


    /**
     * Known activities by id. Outdoor bike, ski, cross-train and jog have no entry, so lookups for
     * those ids return null; wrap shows them with Other's icon and text, keeping their id.
     */
    private static final Map<Integer, Activity> mActivityMap = new HashMap<>();

    static {
        mActivityMap.put(ACTIVITY_YOGA, new Activity(ACTIVITY_YOGA, R.drawable.yoga_icn, "Yoga"));
        mActivityMap.put(ACTIVITY_WALK, new Activity(ACTIVITY_WALK, R.drawable.walk_icn, "Walking"));
        mActivityMap.put(ACTIVITY_RUN, new Activity(ACTIVITY_RUN, R.drawable.run_icn, "Running"));
        mActivityMap.put(ACTIVITY_WEIGHTS, new Activity(ACTIVITY_WEIGHTS, R.drawable.weights_icn, "Weights"));
        mActivityMap.put(ACTIVITY_AEROBICS, new Activity(ACTIVITY_AEROBICS, R.drawable.aerobics_icn, "Aerobics"));
        mActivityMap.put(ACTIVITY_DANCE, new Activity(ACTIVITY_DANCE, R.drawable.dance_icn, "Dance"));
        mActivityMap.put(ACTIVITY_INDOOR_BIKE, new Activity(ACTIVITY_INDOOR_BIKE, R.drawable.indoor_biking_icn, "Indoor Biking"));
        mActivityMap.put(ACTIVITY_HIKE, new Activity(ACTIVITY_HIKE, R.drawable.hiking_icn, "Hiking"));
        mActivityMap.put(ACTIVITY_ELLIPTICAL, new Activity(ACTIVITY_ELLIPTICAL, R.drawable.elliptical_icn, "Elliptical"));
        mActivityMap.put(ACTIVITY_PILATES, new Activity(ACTIVITY_PILATES, R.drawable.pilates_icn, "Pilates"));
        mActivityMap.put(ACTIVITY_RESISTANCE, new Activity(ACTIVITY_RESISTANCE, R.drawable.resistance_training_icn, "Resistance Training"));
        mActivityMap.put(ACTIVITY_STRETCH, new Activity(ACTIVITY_STRETCH, R.drawable.stretching_icn, "Stretching"));
        mActivityMap.put(ACTIVITY_SWIM, new Activity(ACTIVITY_SWIM, R.drawable.swimming_icn, "Swimming"));
        mActivityMap.put(ACTIVITY_INTERCOURSE, new Activity(ACTIVITY_INTERCOURSE, R.drawable.sexual_activity_icn, "Sexual Activity"));
        mActivityMap.put(ACTIVITY_KEGELS, new Activity(ACTIVITY_KEGELS, R.drawable.kegels_icn, "Kegels"));
        mActivityMap.put(ACTIVITY_OTHER, new Activity(ACTIVITY_OTHER, R.drawable.other_icn, "Other"));

    }

    private String mText;
    private int mIcon;

    public Activity(int id, int icon, String text) {
        // TrackData's subtype field doubles as this entry's id.
        subtype = id;
        mText = text;
        mIcon = icon;
    }

    public static Map<Integer, Activity> getActivityMap() {
        // This is an unmodifiable view, so put and remove throw UnsupportedOperationException, but
        // its values are the shared template objects themselves.
        return Collections.unmodifiableMap(mActivityMap);
    }

    public int getId() {
        return subtype;
    }

    public String getText() {
        return mText;
    }

    public int getDuration() {
        // The value is truncated to whole units; for example, 30.9 becomes 30.
        return getDoubleValue().intValue();
    }

    public int getIcon() {
        return mIcon;
    }

    public void setDuration(int duration) {
        this.value = duration;
    }

    public static List<Activity> wrap(List<TrackData> activities) {
        // The output keeps the input order, with one Activity per row.
        List<Activity> activityList = new ArrayList<>();
        for (TrackData activity : activities) {
            // Example: subtype 7 has no entry, so the new Activity is (7, other_icn, "Other").
            Activity template = Activity.getActivityMap().get(activity.getSubtype());
            if (template == null) template = mActivityMap.get(ACTIVITY_OTHER);
            Activity newActivity = new Activity(activity.getSubtype(), template.getIcon(), template.getText());
            // Copying the value onto a new object keeps row durations off the shared templates.
            newActivity.value = activity.getDoubleValue();
            activityList.add(newActivity);
        }
        return activityList;
    }

    @Override
    public String getTextRepresentation() {
        // Gives the label, then the whole-unit duration, for example "Yoga 30".
        return mText + " " + String.valueOf(getDuration());
    }
}
