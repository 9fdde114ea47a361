/*
 * An alert record that Gson fills from JSON, using the field names as keys except for "priority"
 * and "actions". It travels as a Parcelable whose constructor reads fields in the order
 * writeToParcel writes them, and it rebuilds its action list through TimelineAlertAction.CREATOR.
 */
package com.britezo.ovia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TimelineAlert implements Parcelable {

    private int id;
    private int type;
    private String text;
    private String color;

    /**
     * Parcelled as one byte, 1 for true and 0 for false.
     */
    @SerializedName("priority") private boolean isPriority;
    private String category;
    private String timestamp;

    @SerializedName("actions")
    private List<TimelineAlertAction> alertActions;

    /**
     * There is no no-arg constructor, so Gson creates instances without running any constructor,
     * and fields missing from the JSON keep Java defaults such as 0, false and null.
     */
    protected TimelineAlert(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        text = in.readString();
        color = in.readString();
        isPriority = in.readByte() != 0;
        category = in.readString();
        timestamp = in.readString();
        if (alertActions == null) {
            alertActions = new ArrayList<>();
        }
        in.readTypedList(alertActions, TimelineAlertAction.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeString(color);
        dest.writeByte((byte) (isPriority ? 1 : 0));
        dest.writeString(category);
        dest.writeString(timestamp);
        dest.writeTypedList(alertActions);
    }

    public static final Creator<TimelineAlert> CREATOR = new Creator<TimelineAlert>() {
        @Override
        public TimelineAlert createFromParcel(Parcel in) {
            return new TimelineAlert(in);
        }

        @Override
        public TimelineAlert[] newArray(int size) {
            return new TimelineAlert[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public boolean isPriority() {
        return isPriority;
    }

    public String getCategory() {
        return category;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored list itself. It is null for a Gson-built alert without an actions key,
     * and never null after parcel reading.
     */
    public List<TimelineAlertAction> getAlertActions() {
        return alertActions;
    }
}
