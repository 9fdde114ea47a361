/*
 * Model for the social row, holding only the tint colour that SocialVH applies to all four of its
 * views.
 */
package com.britezo.ovia.ui.fragment.more.models;

public class SocialItem implements BaseMoreItem
{
    public static final int TYPE = 4;

    private int colorResource;

    public SocialItem( int colorResource )
    {
        this.colorResource = colorResource;
    }

    @Override
    public int getViewType()
    {
        return TYPE;
    }

    public int getColorResource()
    {
        return colorResource;
    }
}
