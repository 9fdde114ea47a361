/*
 * Models a community question loaded by Gson, with its criteria, options, comments, answer tallies
 * and the user's own choice. Answer here is the imported community-library type, whose EMPTY
 * constant marks a question the user has not answered. The user-answer field starts at that value,
 * and isUserAnswered compares against it. The date is parsed lazily from timestamp and cached,
 * comments are created on demand, and options can be searched by id for their label or
 * explanation.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;
import com.britezo.ovia.utils.DateUtils;
import com.dordevan.community.data.model.Answer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommunityQuestion
{
    @SerializedName( value = "question_id" )
    private int questionId;
    @SerializedName( value = "question_owner" )
    private boolean questionOwner;
    private List<CommunityCriteria> criteria;
    private List<Option> options;
    private List<QuestionComment> comments;
    private List<Answer> answers;
    private CommunityNickname nickname;
    @SerializedName( value = "question_text" )
    private String questionText;
    @SerializedName( value = "criteria_display_string" )
    private String criteriaDisplayString;
    @SerializedName( value = "status_text" )
    private String statusText;
    @SerializedName( value = "status_sub_text" )
    private String statusSubText;
    private String timestamp;
    @SerializedName( value = "user_answer" )
    private int mUserAnswer = Answer.EMPTY;
    @SerializedName( value = "ovia_question" )
    private boolean oviaQuestion;
    private String explanation;
    private String title;
    private Date date;
    @SerializedName( value = "refresh_data" )
    private boolean isRefreshData;

    public int getQuestionId()
    {
        return questionId;
    }

    public boolean isQuestionOwner()
    {
        return questionOwner;
    }

    public List<CommunityCriteria> getCriteria()
    {
        return criteria;
    }

    public List<QuestionComment> getComments()
    {
        // The new empty list is stored in the field, so items a caller adds to the returned list
        // are kept for later calls.
        if( this.comments == null )
        {
            this.comments = new ArrayList<>();
        }
        return comments;
    }

    public List<Answer> getAnswers()
    {
        return answers;
    }

    public void setAnswers( List<Answer> answers )
    {
        this.answers = answers;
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

    public String getStatusText()
    {
        return statusText;
    }

    public String getStatusSubText()
    {
        return statusSubText;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public List<Option> getOptions()
    {
        return options;
    }

    public Date getDate()
    {
        // Parsed on first use and cached; a null parse result is retried on the next call.
        if( date == null )
        {
            date = DateUtils.parseDate( timestamp, "yyyy-MM-dd HH:mm:ss" );
        }

        return date;
    }

    public int getUserAnswer()
    {
        return mUserAnswer;
    }

    public boolean isUserAnswered()
    {
        // True for any value other than the sentinel, including 0.
        return mUserAnswer != Answer.EMPTY;
    }

    public void setUserAnswer( int mUserAnswer )
    {
        this.mUserAnswer = mUserAnswer;
    }

    public boolean isOviaQuestion()
    {
        return oviaQuestion;
    }

    public String getExplanation()
    {
        return explanation;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean shouldRefresh()
    {
        return isRefreshData;
    }

    /**
     * Linear search over options: the first option with a matching id wins, and an unknown id
     * gives "". getOptionExplanationById follows the same rule for the explanation text.
     */
    public String getOptionLabelById( int optionId )
    {
        for( Option option : options )
        {
            if( option.getOptionId() == optionId )
            {
                return option.getOptionText();
            }
        }
        return "";
    }

    public String getOptionExplanationById( int optionId )
    {
        for( Option option : options )
        {
            if( option.getOptionId() == optionId )
            {
                return option.getExplanation();
            }
        }
        return "";
    }
}
