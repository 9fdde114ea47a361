/*
 * A filter entry is either a leaf copied from a Timeline item (type, subtype, text, value,
 * category, timestamp) or a category with a title and child filter entries. It is Parcelable so
 * entries, children included, can be written to and read from a Parcel, with nested children
 * handled recursively.
 */
package com.britezo.pregnancy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.britezo.ovia.model.Timeline;

import java.util.ArrayList;

public class FilterItem implements Parcelable {
    /**
     * Rebuilds entries from a Parcel; readTypedList also uses it to rebuild children.
     */
    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };
    private int mType;
    private int mSubtype;
    private String mText;
    private String mValue;
    private String mCategory;
    private String mTimestamp;
    private ArrayList<FilterItem> mCategoryItems;
    private String mCategoryTitle;

    /**
     * Leaf entries leave the children list and the category title null.
     */
    public FilterItem(Timeline timelineItem) {
        mType = timelineItem.getType();
        mSubtype = timelineItem.getSubtype();
        mText = timelineItem.getText();
        mValue = timelineItem.getStringValue();
        mCategory = timelineItem.getCategory();
        mTimestamp = timelineItem.getTimestamp();
    }

    public FilterItem(String categoryTitle, ArrayList<FilterItem> categoryItems) {
        mCategoryTitle = categoryTitle;
        mCategoryItems = categoryItems;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * corrupts every field that follows.
     */
    public FilterItem(Parcel in) {
        mType = in.readInt();
        mSubtype = in.readInt();
        mText = in.readString();
        mValue = in.readString();
        mCategory = in.readString();
        mTimestamp = in.readString();
        if (mCategoryItems == null) {
            mCategoryItems = new ArrayList<FilterItem>();
        }
        // This always yields a non-null list; a leaf's null list is written as length -1 and comes
        // back empty.
        in.readTypedList(mCategoryItems, CREATOR);
        mCategoryTitle = in.readString();
    }

    public int getType() {
        return mType;
    }

    public int getSubtype() {
        return mSubtype;
    }

    public String getText() {
        return mText;
    }

    public String getValue() {
        return mValue;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public ArrayList<FilterItem> getCategoryItems() {
        return mCategoryItems;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    /**
     * A category built with an empty list counts as a leaf, and a leaf's list, which is empty
     * after unparcelling, still reports false.
     */
    public boolean isCategory() {
        return mCategoryItems != null && !mCategoryItems.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mType);
        parcel.writeInt(mSubtype);
        parcel.writeString(mText);
        parcel.writeString(mValue);
        parcel.writeString(mCategory);
        parcel.writeString(mTimestamp);
        parcel.writeTypedList(mCategoryItems);
        parcel.writeString(mCategoryTitle);
    }
}
