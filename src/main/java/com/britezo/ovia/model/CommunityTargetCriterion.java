/*
 * Identifies one targeting choice by its category, criterion and option ids, and also carries
 * names and display text for showing it. Equality, hashing and ordering all use only the three
 * ids. Two instances that differ in names but share ids are therefore equal and sort side by side,
 * which keeps hash sets and sorted collections consistent.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

public class CommunityTargetCriterion implements Comparable<CommunityTargetCriterion>
{
    @SerializedName( value = "criterion_id" )
    private int criterionId;
    @SerializedName( value = "option_id" )
    private int optionId;
    @SerializedName( value = "category_id" )
    private int categoryId;
    @SerializedName( value = "category_name" )
    private String categoryName;
    @SerializedName( value = "display_text" )
    private String displayText;

    public int getCriterionId()
    {
        return criterionId;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public int getOptionId()
    {
        return optionId;
    }

    @Override
    public boolean equals( Object o )
    {
        if( o == this )
        {
            return true;
        }
        if( !( o instanceof CommunityTargetCriterion ) )
        {
            return false;
        }
        CommunityTargetCriterion c = ( CommunityTargetCriterion )o;
        return categoryId == c.categoryId &&
                criterionId == c.criterionId &&
                optionId == c.optionId;
    }


    @Override
    public int hashCode()
    {
        // Joins the ids as decimal text and hashes the result. For example, 1, 23, 4 and 12, 3, 4
        // both give "1234" and so the same hash; this only costs a collision, because equal
        // objects still hash alike.
        String id = "" + categoryId + criterionId + optionId;
        return String.valueOf( id ).hashCode();
    }

    @Override
    public int compareTo( CommunityTargetCriterion another )
    {
        int result;
        if( this == another )
        {
            result = 0;
        }
        else
        {
            // Orders by category id, then criterion id, then option id. For example, category 5
            // against 3 gives 2, so this instance sorts after the other whatever its later ids
            // are.
            result = categoryId - another.categoryId;
            if( result == 0 )
            {
                result = criterionId - another.criterionId;
            }
            if( result == 0 )
            {
                result = optionId - another.optionId;
            }
        }
        return result;
    }
}
