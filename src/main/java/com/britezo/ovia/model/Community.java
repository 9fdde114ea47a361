/*
 * Carries one community item filled by Gson, covering question fields (id, text, criteria string,
 * answered and opened flags) and conversation fields (conversation id, subject, sender, text). Two
 * string timestamps are parsed lazily with the pattern yyyy-MM-dd HH:mm:ss and cached: getDate
 * parses timestamp and getAddedCalendar parses added. The opened and answered flags are the only
 * fields with setters, so they can change after loading.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;
import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class Community
{
    @SerializedName( value = "question_id" )
    private int questionId;
    private boolean answered;
    @SerializedName( value = "question_text" )
    private String questionText;
    @SerializedName( value = "criteria_display_string" )
    private String criteriaDisplayString;
    private String timestamp;
    private String title;
    private CommunityNickname nickname;
    private boolean opened;
    private String expires;
    @SerializedName( value = "ovia_question" )
    private boolean oviaQuestion;
    @SerializedName( value = "conv_id" )
    private int conversationId;
    @SerializedName( value = "conv_subject" )
    private String conversationSubject;
    @SerializedName( value = "sender_id" )
    private int senderId;
    @SerializedName( value = "activity_label" )
    private String activityLabel;
    private String text;
    private String added;
    private Date date;
    private Calendar mAddedCalendar;

    public int getQuestionId()
    {
        return questionId;
    }

    public boolean isAnswered()
    {
        return answered;
    }

    public CommunityNickname getNickname()
    {
        return nickname;
    }

    public String getQuestionText()
    {
        return questionText;
    }

    public String getCriteriaDisplayString()
    {
        return criteriaDisplayString;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isOpened()
    {
        return opened;
    }

    public void setOpened( boolean opened )
    {
        this.opened = opened;
    }

    public void setAnswered( boolean answered )
    {
        this.answered = answered;
    }

    public String getExpires()
    {
        return expires;
    }

    public boolean isOviaQuestion()
    {
        return oviaQuestion;
    }

    public Date getDate()
    {
        // Parses on the first call and keeps the result. If the parse yields null, the next call
        // tries again, because the cache test is a null check.
        if( date == null )
        {
            date = DateUtils.parseDate( timestamp, "yyyy-MM-dd HH:mm:ss" );
        }

        return date;
    }

    public int getConversationId()
    {
        return conversationId;
    }

    public String getConversationSubject()
    {
        return conversationSubject;
    }

    public int getSenderId()
    {
        return senderId;
    }

    public String getActivityLabel()
    {
        return activityLabel;
    }

    public String getText()
    {
        return text;
    }

    public String getAdded()
    {
        return added;
    }

    public Calendar getAddedCalendar()
    {
        // Same lazy pattern for added, cached in mAddedCalendar. A Calendar is mutable, so a
        // caller that changes the returned object also changes the cached value.
        if( mAddedCalendar == null )
            mAddedCalendar = DateUtils.parseCalendar( added, "yyyy-MM-dd HH:mm:ss" );

        return mAddedCalendar;
    }
}
