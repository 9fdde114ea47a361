/*
 * Represents one message in a conversation: sender id, message id, nickname, text and the raw
 * added time. The no-argument constructor serves deserialisation, while the three-argument one
 * builds a message locally, leaving the message id at 0 and added as null. getMessageTime converts
 * the added string from yyyy-MM-dd HH:mm:ss to the long form MMMM dd, yyyy h:mm a and caches the
 * result.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;
import com.britezo.ovia.utils.DateUtils;

public class ConversationMessage
{
    @SerializedName( value = "sender_id" )
    private int mSenderId;
    @SerializedName( value = "message_id" )
    private int mMessageId;
    @SerializedName(value = "nickname")
    private CommunityNickname mNickname;
    @SerializedName( value = "text" )
    private String mText;
    @SerializedName( value = "added" )
    private String mAdded;
    private String mMessageTimeString;

    public ConversationMessage(){}

    public ConversationMessage( String text, CommunityNickname nickname, int senderId)
    {
        mText = text;
        mNickname = nickname;
        mSenderId = senderId;
    }

    public int getSenderId()
    {
        return mSenderId;
    }

    public int getMessageId()
    {
        return mMessageId;
    }

    public String getText()
    {
        return mText;
    }

    public CommunityNickname getNickname()
    {
        return mNickname;
    }

    public String getMessageTime() {
        // Cached after the first non-null conversion; a null result is recomputed on the next
        // call.
        if (mMessageTimeString == null) {
            mMessageTimeString = DateUtils.convertDateString(mAdded,
                    "yyyy-MM-dd HH:mm:ss", "MMMM dd, yyyy h:mm a");
        }
        return mMessageTimeString;
    }

    public String getAddedTime()
    {
        return mAdded;
    }
}
