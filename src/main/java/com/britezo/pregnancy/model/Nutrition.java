/*
 * Models the food and drink categories a user counts per day, each with a subtype id, icon and
 * color resources, a label and a whole-number count. A static map holds one template per tracked
 * category. The TrackData constructor copies display data from that template, and wrap keeps only
 * subtypes the map knows. cloneNutritionList hands out fresh instances in a fixed list order, so
 * counts can change without touching the templates.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import com.britezo.pregnancy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Nutrition extends TrackData {
    public static final int NUTRITION_CAFFEINE = 9;
    public static final int NUTRITION_ALCOHOL = 10;
    public static final int NUTRITION_VITAMIN_C = 11;
    public static final int NUTRITION_CALCIUM = 12;
    public static final int NUTRITION_FOLIC_ACID = 13;
    public static final int NUTRITION_IRON = 14;
    public static final int NUTRITION_VITAMIN_A = 15;
    public static final int NUTRITION_CARBS = 16;
    public static final int NUTRITION_FIBER = 17;

    public static final int NUTRITION_PROTEIN = 1;
    public static final int NUTRITION_WATER = 5;
    public static final int NUTRITION_FRUITS = 2;
    public static final int NUTRITION_VEGGIES = 3;
    public static final int NUTRITION_DAIRY = 6;
    public static final int NUTRITION_SWEETS = 7;
    public static final int NUTRITION_GRAINS = 4;
    public static final int NUTRITION_FRUITS_AND_VEGGIES = 8;

    private int mColorResId;
    private int mIconResId;
    private String mLabel;
    /**
     * Whole-number count kept beside the inherited value; increment and decrement change only this
     * field, while setCount updates both.
     */
    private int mCount;
    /**
     * Declared before the static block below, so the map exists when fill runs.
     */
    private static final Map<Integer, Nutrition> mNutritionMap = new HashMap<Integer, Nutrition>();

    public static Map<Integer, Nutrition> getNutritionMap() {
        return Collections.unmodifiableMap(mNutritionMap);
    }

    /**
     * Builds new instances on every call, so changing their counts leaves the map templates
     * untouched.
     */
    public static List<Nutrition> cloneNutritionList() {
        ArrayList<Nutrition> result = new ArrayList<Nutrition>();

        fill(result);

        return result;
    }

    /**
     * Fixes the list order: water, grains, fruits & veggies, protein, sweets, dairy, alcohol,
     * caffeine.
     */
    private static void fill(List<Nutrition> nutritions) {
        nutritions.add(new Nutrition(NUTRITION_WATER, R.drawable.ic_water_selector, R.color.water_blue, "Water"));
        nutritions.add(new Nutrition(NUTRITION_GRAINS, R.drawable.ic_grains_selector, R.color.orangeish, "Grains"));
        nutritions.add(new Nutrition(NUTRITION_FRUITS_AND_VEGGIES, R.drawable.ic_fruit_vegetable_selector, R.color.green, "Fruits & Veggies"));
        nutritions.add(new Nutrition(NUTRITION_PROTEIN, R.drawable.ic_protein_selector, R.color.neon_blue, "Protein"));
        nutritions.add(new Nutrition(NUTRITION_SWEETS, R.drawable.ic_sweets_selector, R.color.sweets_pink, "Sweets"));
        nutritions.add(new Nutrition(NUTRITION_DAIRY, R.drawable.ic_dairy_selector, R.color.night_blue, "Dairy"));
        nutritions.add(new Nutrition(NUTRITION_ALCOHOL, R.drawable.ic_alcohol_selector, R.color.pinkish_much, "Alcohol"));
        nutritions.add(new Nutrition(NUTRITION_CAFFEINE, R.drawable.ic_caffeine_selector, R.color.pinkish_much, "Caffeine"));
    }

    /**
     * Holds the same eight categories as the list overload, keyed by id; a category added to only
     * one overload is missing from either the map lookups or the list.
     */
    private static void fill(Map<Integer, Nutrition> nutritionMap) {
        nutritionMap.put(NUTRITION_PROTEIN, new Nutrition(NUTRITION_PROTEIN, R.drawable.ic_protein_selector, R.color.neon_blue, "Protein"));
        nutritionMap.put(NUTRITION_GRAINS, new Nutrition(NUTRITION_GRAINS, R.drawable.ic_grains_selector, R.color.orangeish, "Grains"));
        nutritionMap.put(NUTRITION_WATER, new Nutrition(NUTRITION_WATER, R.drawable.ic_water_selector, R.color.water_blue, "Water"));
        nutritionMap.put(NUTRITION_DAIRY, new Nutrition(NUTRITION_DAIRY, R.drawable.ic_dairy_selector, R.color.night_blue, "Dairy"));
        nutritionMap.put(NUTRITION_SWEETS, new Nutrition(NUTRITION_SWEETS, R.drawable.ic_sweets_selector, R.color.sweets_pink, "Sweets"));
        nutritionMap.put(NUTRITION_CAFFEINE, new Nutrition(NUTRITION_CAFFEINE, R.drawable.ic_caffeine_selector, R.color.pinkish_much, "Caffeine"));
        nutritionMap.put(NUTRITION_ALCOHOL, new Nutrition(NUTRITION_ALCOHOL, R.drawable.ic_alcohol_selector, R.color.pinkish_much, "Alcohol"));
        nutritionMap.put(NUTRITION_FRUITS_AND_VEGGIES, new Nutrition(NUTRITION_FRUITS_AND_VEGGIES, R.drawable.ic_fruit_vegetable_selector, R.color.green, "Fruits & Veggies"));
    }

    static {
        fill(mNutritionMap);
    }

    public Nutrition(TrackData trackData) {
        subtype = trackData.getSubtype();
        value = trackData.getDoubleValue();
        // The count truncates the stored double, e.g. 2.7 becomes 2.
        mCount = trackData.getDoubleValue().intValue();

        // The subtype must be in the map, or get returns null and the copies below throw
        // NullPointerException.
        Nutrition nutrition = getNutritionMap().get(trackData.getSubtype());
        mLabel = nutrition.mLabel;
        mIconResId = nutrition.mIconResId;
        mColorResId = nutrition.mColorResId;
    }

    public Nutrition(int id, int icon, int color, String label) {
        subtype = id;
        mIconResId = icon;
        mColorResId = color;
        mLabel = label;
    }

    public static List<Nutrition> wrap(List<TrackData> trackers) {
        List<Nutrition> nutritions = new ArrayList<Nutrition>(trackers.size());
        for(TrackData tr : trackers) {
            // Unknown subtypes are skipped here instead of failing in the constructor.
            if (mNutritionMap.containsKey(tr.getSubtype())) {
                nutritions.add(new Nutrition(tr));
            }
        }

        return nutritions;
    }

    public int getId() {
        return subtype;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getCount() {
        return mCount;
    }

    public boolean incrementCount() {
        boolean res = false;
        // Capped at 30: from 30 nothing changes and false is returned, so the caller can tell a
        // no-op apart.
        if (mCount < 30) {
            ++mCount;
            res = true;
        }
        return res;
    }

    public boolean decrementCount() {
        boolean res = false;
        // Never goes below zero; at 0 it returns false.
        if (mCount != 0) {
            --mCount;
            res = true;
        }
        return res;
    }

    public void setCount(int count) {
        mCount = count;
        value = count;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getColorResId() {
        return mColorResId;
    }

    @Override
    public String getTextRepresentation() {
        // E.g. a count of 3 with the label "Water" gives "3 water".
        return getCount() + " " + getLabel().toLowerCase();
    }
}
