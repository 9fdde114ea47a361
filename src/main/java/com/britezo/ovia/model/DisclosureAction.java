/*
 * A parcelable pair of display title and deep-link string, filled from JSON by Gson through the
 * serialized names "title" and "deeplink". The same pair is written to and rebuilt from an Android
 * Parcel, so the object can travel between components.
 */
package com.britezo.ovia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DisclosureAction implements Parcelable {
    @SerializedName(value = "title")
    private String mTitle;
    @SerializedName(value = "deeplink")
    private String mDeepLink;

    /**
     * Reads the title and then the deep link, which is the order writeToParcel writes them;
     * swapping either side would put each value in the other field.
     */
    public DisclosureAction(Parcel in) {
        mTitle = in.readString();
        mDeepLink = in.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDeeplink() {
        return mDeepLink;
    }

    /**
     * Android uses this creator to rebuild instances and typed arrays when a parcel is unpacked.
     */
    public static final Parcelable.Creator<DisclosureAction> CREATOR = new Parcelable.Creator<DisclosureAction>() {

        @Override
        public DisclosureAction[] newArray(int size) {
            return new DisclosureAction[size];
        }

        @Override
        public DisclosureAction createFromParcel(Parcel source) {
            return new DisclosureAction(source);
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mDeepLink);
    }
}
