/*
 * Holds one alert action, a title and a deeplink, which Gson fills from the same-named JSON keys
 * and which travels inside TimelineAlert parcels. The Parcel constructor and writeToParcel must
 * both keep title before deeplink, and the setters can change either value afterwards.
 */
package com.britezo.ovia.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class TimelineAlertAction implements Parcelable {

    private String title;
    private String deeplink;

    public TimelineAlertAction(Parcel in) {
        title = in.readString();
        deeplink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(deeplink);
    }

    public static final Creator<TimelineAlertAction> CREATOR = new Creator<TimelineAlertAction>() {
        @Override
        public TimelineAlertAction createFromParcel(Parcel in) {
            return new TimelineAlertAction(in);
        }

        @Override
        public TimelineAlertAction[] newArray(int size) {
            return new TimelineAlertAction[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }
}
