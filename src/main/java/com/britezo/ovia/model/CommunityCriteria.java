/*
 * Describes one community criterion: its id from criterion_id, its text from display_text, and its
 * list of options. Gson fills all three, and they are read through getters.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityCriteria
{
    @SerializedName( value = "criterion_id" )
    private int criterionId;

    @SerializedName( value = "display_text" )
    private String displayText;

    private List<Option> options;

    public int getCriterionId()
    {
        return criterionId;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public List<Option> getOptions()
    {
        return options;
    }
}
