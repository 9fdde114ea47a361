/*
 * A comment on a question, filled by Gson from JSON with id, nickname, text, timestamp and the
 * commenter's answer. A local reveal flag and a lazily parsed Calendar are added on the client
 * side. Equality and hash code rely on id, text and nickname together, so those three must be set
 * before instances go into sets or maps or are compared.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;
import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;

/**
 * Model for a comment on a Quest question
 */
public class QuestionComment {

    @SerializedName(value = "id")
    private int mId;

    @SerializedName(value = "nickname")
    private CommunityNickname mNickname;

    @SerializedName(value = "user_text")
    private String mUserText;

    @SerializedName(value = "current_user")
    private boolean isCurrentUser;

    @SerializedName(value = "timestamp")
    private String mTimeStamp;

    /**
     * The -1 default survives Gson loading when the JSON omits "user_answer", because the implicit
     * no-arg constructor runs the initializer; a 0 from JSON is a real value.
     */
    @SerializedName(value = "user_answer")
    private int mUserAnswer = -1;

    // Optional flag, not sent from backend
    private boolean mRevealAnswer;

    /**
     * Cache for getCommentTime, built from mTimeStamp on first use.
     */
    private Calendar mCommentTime;

    public int getId() {
        return mId;
    }

    public void setId(final int commentId) {
        mId = commentId;
    }

    public CommunityNickname getNickname() {
        return mNickname;
    }

    public void setNickname(CommunityNickname mNickname) {
        this.mNickname = mNickname;
    }

    public String getUserText() {
        return mUserText;
    }

    public void setUserText(String mUserText) {
        this.mUserText = mUserText;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public void setCurrentUser(boolean isCurrentUser) {
        this.isCurrentUser = isCurrentUser;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public int getUserAnswer() {
        return mUserAnswer;
    }

    public boolean revealAnswer() {
        return mRevealAnswer;
    }

    public void setRevealAnswer(final boolean revealAnswer) {
        mRevealAnswer = revealAnswer;
    }

    /**
     * Null gives false and the same instance gives true; otherwise another QuestionComment matches
     * when id, user text and nickname are all equal. A null mUserText or mNickname on this object
     * throws.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = (o != null);
        if (equal) {
            if (this == o) {
                equal = true;
            } else if (o instanceof QuestionComment) {
                QuestionComment other = (QuestionComment) o;
                equal = (mId == other.mId && mUserText.equals(other.mUserText) && mNickname
                        .equals(other.mNickname));
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields equals uses, so equal comments hash alike; for id 3 the id
        // part is 21 before XOR with the text and nickname hashes.
        return ((mId * 7) ^ mUserText.hashCode() ^ mNickname.hashCode());
    }

    /**
     * Parses the timestamp with pattern "yyyy-MM-dd HH:mm:ss" once and reuses the result; if the
     * parse yields null, the next call tries again.
     */
    public Calendar getCommentTime() {
        if (mCommentTime == null) {
            mCommentTime = DateUtils
                    .parseCalendar(mTimeStamp, "yyyy-MM-dd HH:mm:ss");
        }
        return mCommentTime;
    }

}
