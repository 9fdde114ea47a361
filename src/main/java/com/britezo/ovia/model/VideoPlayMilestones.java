/*
 * Tracks a set of playback positions, each tied to a list of URLs, and pings those URLs as
 * playback moves past each position. Milestones are kept in a SparseArrayCompat, whose keys stay
 * sorted in ascending order. mWatchedIndex marks the first milestone not yet fired: watchToTime
 * advances it, and resetToTime and resetWatched move it back. Instances come from JSON through the
 * nested Gson deserializer or from a Parcel, and both paths start with nothing fired.
 */
package com.britezo.ovia.model;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.collection.SparseArrayCompat;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import app.main.BaseApplication;
import com.britezo.ovia.data.network.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoPlayMilestones implements Parcelable {

    private static final String TAG = "VideoPlayMilestones";

    public static final Creator<VideoPlayMilestones> CREATOR = new Creator<VideoPlayMilestones>() {
        @Override
        public VideoPlayMilestones createFromParcel(Parcel in) {
            return new VideoPlayMilestones(in);
        }

        @Override
        public VideoPlayMilestones[] newArray(int size) {
            return new VideoPlayMilestones[size];
        }
    };
    /**
     * Keys are positions in the same units passed to watchToTime and resetToTime, and each value
     * holds the URLs for that position.
     */
    private SparseArrayCompat<List<String>> array;
    /**
     * This is an index into array, not a position, and every entry below it has already been
     * pinged. It is not written to the Parcel, so a restored copy starts at 0.
     */
    private int mWatchedIndex;

    public VideoPlayMilestones() {
        array = new SparseArrayCompat<>();
        mWatchedIndex = 0;
    }

    public VideoPlayMilestones(SparseArrayCompat<List<String>> array) {
        this.array = array;
        mWatchedIndex = 0;
    }

    public VideoPlayMilestones(Parcel in) {
        int count = in.readInt();
        array = new SparseArrayCompat<>(count);
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            List<String> list = new ArrayList<>();
            in.readStringList(list);
            array.put(key, list);
        }
    }

    public void resetWatched() {
        mWatchedIndex = 0;
    }

    /**
     * Also true for an empty set of milestones, since 0 >= 0.
     */
    public boolean isDoneWithMilestones() {
        return mWatchedIndex >= array.size();
    }

    /**
     * Example with keys 0, 5000 and 10000 and the index at 0: watchToTime(6000) pings the URLs
     * under 0 and 5000 and leaves the index at 2, so a second call with 6000 pings nothing.
     */
    public void watchToTime(int position) {
        while (mWatchedIndex < array.size() && array.keyAt(mWatchedIndex) <= position) {
            for (String url : array.valueAt(mWatchedIndex)) {
                Log.d(TAG, "Pinging time " + position + " url " + url);
                NetworkUtils.pingUrl(BaseApplication.getInstance().getHttpClient(), url);
            }
            mWatchedIndex++;
        }
    }

    /**
     * Uses < rather than the <= of watchToTime, so a milestone exactly at the new position stays
     * pending. With keys 0, 5000 and 10000, resetToTime(5000) sets the index to 1, and the next
     * watchToTime(5000) pings that milestone again.
     */
    public void resetToTime(int position) {
        mWatchedIndex = 0;
        while (mWatchedIndex < array.size() && array.keyAt(mWatchedIndex) < position) {
            mWatchedIndex++;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(array.size());
        for (int i = 0; i < array.size(); i++) {
            dest.writeInt(array.keyAt(i));
            dest.writeStringList(array.valueAt(i));
        }
    }

    public static class VideoPlayMilestonesDeserializer
            implements JsonDeserializer<VideoPlayMilestones> {
        @Override
        public VideoPlayMilestones deserialize(
                JsonElement jsonElement, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            SparseArrayCompat<List<String>> milestones = new SparseArrayCompat<>();
            JsonObject item = jsonElement.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
                // Each value must be a JSON array of strings, and any other shape makes Gson throw
                // rather than skip the entry.
                JsonArray array = entry.getValue().getAsJsonArray();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    list.add(array.get(i).getAsString());
                }

                // A non-numeric key makes Integer.parseInt throw NumberFormatException. Keys that
                // parse to the same number keep the last list.
                milestones.put(Integer.parseInt(entry.getKey()), list);
            }

            return new VideoPlayMilestones(milestones);
        }
    }
}
