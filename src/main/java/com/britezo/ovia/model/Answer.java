/*
 * Holds the tally for one answer option. The option id comes from the JSON key option_id, and the
 * count and percentage start at zero and can be updated afterwards through setters.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

public class Answer
{
    /**
     * Sentinel value -1 for "no option"; this class itself never assigns it.
     */
    public static final int EMPTY = -1;
    @SerializedName( value = "option_id" )
    private int optionId;
    private int count;
    private int percentage;

    public Answer( int optionId )
    {
        this.optionId = optionId;
        this.count = 0;
        this.percentage = 0;
    }

    public int getCount()
    {
        return count;
    }

    public int getPercentage()
    {
        return percentage;
    }

    public int getOptionId()
    {
        return optionId;
    }

    public void setCount( int count )
    {
        this.count = count;
    }

    public void setPercentage( int percentage )
    {
        this.percentage = percentage;
    }
}
