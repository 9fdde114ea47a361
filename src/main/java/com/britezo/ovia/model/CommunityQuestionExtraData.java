package com.britezo.ovia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One question of the question pager's list, as an intent carries it: its id, the ad it came with
 * (-1 for none) and whether it is one of the app's own questions.
 */
public class CommunityQuestionExtraData implements Parcelable {

    private final int questionId;
    private final int adId;
    private final boolean oviaQuestion;

    public CommunityQuestionExtraData(int questionId, int adId, boolean oviaQuestion) {
        this.questionId = questionId;
        this.adId = adId;
        this.oviaQuestion = oviaQuestion;
    }

    protected CommunityQuestionExtraData(Parcel in) {
        this(in.readInt(), in.readInt(), in.readByte() != 0);
    }

    public static CommunityQuestionExtraData buildQuestionData(int questionId, int adId, boolean oviaQuestion) {
        return new CommunityQuestionExtraData(questionId, adId, oviaQuestion);
    }

    /** The older community list item carries no ad, so its ad id is -1. */
    public static CommunityQuestionExtraData fromCommunity(Community community) {
        return buildQuestionData(community.getQuestionId(), -1, community.isOviaQuestion());
    }

    public int getQuestionId() {
        return questionId;
    }

    public boolean isOviaQuestion() {
        return oviaQuestion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeInt(adId);
        dest.writeByte((byte) (oviaQuestion ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommunityQuestionExtraData> CREATOR = new Creator<CommunityQuestionExtraData>() {
        @Override
        public CommunityQuestionExtraData createFromParcel(Parcel in) {
            return new CommunityQuestionExtraData(in);
        }

        @Override
        public CommunityQuestionExtraData[] newArray(int size) {
            return new CommunityQuestionExtraData[size];
        }
    };
}
