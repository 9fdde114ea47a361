/*
 * Wraps a response that carries a message list and a conversation list, each under a numeric JSON
 * key. getConversationQuestion returns the first conversation, or null when that list is empty.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationResponse
{
    @SerializedName( value = "3802" )
    List<ConversationMessage> mMessages;

    @SerializedName( value = "3801" )
    List<Community> mConversations;

    public List<ConversationMessage> getMessages()
    {
        return mMessages;
    }

    public Community getConversationQuestion()
    {
        return mConversations.isEmpty() ? null: mConversations.get( 0 );
    }
}
