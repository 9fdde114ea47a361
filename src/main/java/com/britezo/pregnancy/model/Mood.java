/*
 * Defines the fixed catalogue of moods a user can log, each with an id, a display text and one of
 * three categories. A static initializer fills a HashMap with one shared Mood per constant. Every
 * lookup, including the TrackData constructor and wrap, reads from that map through an
 * unmodifiable view. Moods compare by category alone, which orders positive before neutral before
 * negative.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mood extends TrackData implements Comparable<Mood> {
    /**
     * These category values double as sort keys in compareTo, so their numeric order decides
     * sorting.
     */
    public static final int MOOD_CATEGORY_POSITIVE = 1;
    public static final int MOOD_CATEGORY_NEUTRAL = 2;
    public static final int MOOD_CATEGORY_NEGATIVE = 3;

    /**
     * Ids are not sequential; each is the map key for its mood and the JSON key MoodUpdate sends.
     */
    public static final int HAPPY = 12;
    public static final int LOVING = 28;
    public static final int BEAUTIFUL = 25;
    public static final int CALM = 9;
    public static final int IN_LOVE = 7;
    public static final int FLIRTY = 8;
    public static final int INVINCIBLE = 24;
    public static final int EXCITED = 26;
    public static final int FRISKY = 27;
    public static final int SUPPORTED = 29;
    public static final int MOTIVATED = 32;
    public static final int CONFIDENT = 3;
    public static final int BLAH = 22;
    public static final int ANXIOUS = 2;
    public static final int IRRITATED = 37;
    public static final int MOODY = 36;
    public static final int WORRIED = 23;
    public static final int FRUSTRATED = 11;
    public static final int SAD = 20;
    public static final int STRESSED = 16;
    public static final int IMPATIENT = 14;
    public static final int ANGRY = 1;
    public static final int ANGRY_WEEPY = 17;
    public static final int ANGRY_OVERWHELMED = 35;
    public static final int SCARED = 34;
    public static final int INSECURE = 18;
    public static final int DEPRESSED = 10;

    private String mText;
    private int mCategory;

    /**
     * A HashMap, so iterating its values does not follow the insertion order below.
     */
    private static final HashMap<Integer, Mood> mMoodMap = new HashMap<Integer, Mood>();

    static {
        // Every constant above gets one entry here; a new mood constant needs a line too, or
        // lookups for it return null.
        mMoodMap.put(HAPPY, new Mood(HAPPY, MOOD_CATEGORY_POSITIVE, "happy"));
        mMoodMap.put(LOVING, new Mood(LOVING, MOOD_CATEGORY_POSITIVE, "loving"));
        mMoodMap.put(BEAUTIFUL, new Mood(BEAUTIFUL, MOOD_CATEGORY_POSITIVE, "beautiful"));
        mMoodMap.put(CALM, new Mood(CALM, MOOD_CATEGORY_POSITIVE, "calm"));
        mMoodMap.put(IN_LOVE, new Mood(IN_LOVE, MOOD_CATEGORY_POSITIVE, "in love"));
        mMoodMap.put(FLIRTY, new Mood(FLIRTY, MOOD_CATEGORY_POSITIVE, "flirty"));
        mMoodMap.put(INVINCIBLE, new Mood(INVINCIBLE, MOOD_CATEGORY_POSITIVE, "invincible"));
        mMoodMap.put(EXCITED, new Mood(EXCITED, MOOD_CATEGORY_POSITIVE, "excited"));
        mMoodMap.put(FRISKY, new Mood(FRISKY, MOOD_CATEGORY_POSITIVE, "frisky"));
        mMoodMap.put(SUPPORTED, new Mood(SUPPORTED, MOOD_CATEGORY_POSITIVE, "supported"));
        mMoodMap.put(MOTIVATED, new Mood(MOTIVATED, MOOD_CATEGORY_POSITIVE, "motivated"));
        mMoodMap.put(CONFIDENT, new Mood(CONFIDENT, MOOD_CATEGORY_POSITIVE, "confident"));

        mMoodMap.put(BLAH, new Mood(BLAH, MOOD_CATEGORY_NEUTRAL, "blah"));
        mMoodMap.put(ANXIOUS, new Mood(ANXIOUS, MOOD_CATEGORY_NEUTRAL, "anxious"));
        mMoodMap.put(IRRITATED, new Mood(IRRITATED, MOOD_CATEGORY_NEUTRAL, "irritated"));
        mMoodMap.put(MOODY, new Mood(MOODY, MOOD_CATEGORY_NEUTRAL, "moody"));
        mMoodMap.put(WORRIED, new Mood(WORRIED, MOOD_CATEGORY_NEUTRAL, "worried"));
        mMoodMap.put(FRUSTRATED, new Mood(FRUSTRATED, MOOD_CATEGORY_NEUTRAL, "frustrated"));
        mMoodMap.put(SAD, new Mood(SAD, MOOD_CATEGORY_NEUTRAL, "sad"));
        mMoodMap.put(STRESSED, new Mood(STRESSED, MOOD_CATEGORY_NEUTRAL, "stressed"));
        mMoodMap.put(IMPATIENT, new Mood(IMPATIENT, MOOD_CATEGORY_NEUTRAL, "impatient"));

        mMoodMap.put(ANGRY, new Mood(ANGRY, MOOD_CATEGORY_NEGATIVE, "angry"));
        mMoodMap.put(ANGRY_WEEPY, new Mood(ANGRY_WEEPY, MOOD_CATEGORY_NEGATIVE, "weepy"));
        mMoodMap.put(ANGRY_OVERWHELMED, new Mood(ANGRY_OVERWHELMED, MOOD_CATEGORY_NEGATIVE, "overwhelmed"));
        mMoodMap.put(SCARED, new Mood(SCARED, MOOD_CATEGORY_NEGATIVE, "scared"));
        mMoodMap.put(INSECURE, new Mood(INSECURE, MOOD_CATEGORY_NEGATIVE, "insecure"));
        mMoodMap.put(DEPRESSED, new Mood(DEPRESSED, MOOD_CATEGORY_NEGATIVE, "depressed"));
    }

    public static Map<Integer, Mood> getMoodMap() {
        // Read-only view; calling put on it throws UnsupportedOperationException.
        return Collections.unmodifiableMap(mMoodMap);
    }

    /**
     * The subtype must be a key of the map; otherwise get returns null and reading mText throws
     * NullPointerException.
     */
    public Mood(TrackData trackData) {
        subtype = trackData.getSubtype();
        Mood mood = getMoodMap().get(trackData.getSubtype());
        mText = mood.mText;
        mCategory = mood.mCategory;
    }

    public Mood(int ordinal, int category, String text) {
        subtype = ordinal;
        mText = text;
        mCategory = category;
    }

    /**
     * Returns the shared catalogue instances rather than new ones, in the same order as the input;
     * an unknown subtype adds null.
     */
    public static List<Mood> wrap(List<TrackData> trackers) {
        List<Mood> result = new ArrayList<Mood>(trackers.size());
        for (TrackData t : trackers) {
            result.add(getMoodMap().get(t.getSubtype()));
        }

        return result;
    }

    public int getId() {
        return subtype;
    }

    public String getText() {
        return mText;
    }

    public int getCategory() {
        return mCategory;
    }

    @Override
    public int compareTo(Mood another) {
        // Plain subtraction of categories 1 to 3, e.g. positive against negative gives 1 - 3 = -2,
        // and two moods in the same category compare as 0.
        return mCategory - another.mCategory;
    }

    @Override
    public String getTextRepresentation() {
        return mText;
    }
}
