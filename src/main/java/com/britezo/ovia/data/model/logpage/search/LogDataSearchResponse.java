/*
 * Carries a pid and its list of search results across a Parcel. writeToParcel writes the pid, then
 * the count, then the id, name and value of each result. The Parcel constructor reads them back in
 * that same order, rebuilding each result from the three fields, so the two methods must change
 * together.
 */
package com.britezo.ovia.data.model.logpage.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LogDataSearchResponse implements Parcelable {

    private static final String TAG = "LogDataSearchResponse";
    private List<LogDataSearchResult> mSearchResultsList;
    private int mPid;

    public LogDataSearchResponse(int pid, List<LogDataSearchResult> searchResultsList) {
        mPid = pid;
        mSearchResultsList = searchResultsList;
    }

    public LogDataSearchResponse(Parcel in) {
        mPid = in.readInt();
        int size = in.readInt();
        mSearchResultsList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            int id = in.readInt();
            String name = in.readString();
            // The third int is the one written from getValue(); it is passed back in as the third
            // constructor argument.
            int icd = in.readInt();
            mSearchResultsList.add(new LogDataSearchResult(id, name, icd));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPid);
        // The list must not be null when parcelled, because its size is read here.
        dest.writeInt(mSearchResultsList.size());
        for (int i = 0; i < mSearchResultsList.size(); i++) {
            dest.writeInt(mSearchResultsList.get(i).getId());
            dest.writeString(mSearchResultsList.get(i).getName());
            dest.writeInt(mSearchResultsList.get(i).getValue());
        }
    }

    public static final Creator<LogDataSearchResponse> CREATOR
            = new Creator<LogDataSearchResponse>() {
        public LogDataSearchResponse createFromParcel(Parcel in) {
            return new LogDataSearchResponse(in);
        }

        public LogDataSearchResponse[] newArray(int size) {
            return new LogDataSearchResponse[size];
        }
    };

    public int getPid() {
        return mPid;
    }

    public List<LogDataSearchResult> getResultsList() {
        // The stored list itself is returned, so changes made by the caller affect this response.
        return mSearchResultsList;
    }
}
