/*
 * Model for a section heading: a fixed label shown by CategoryVH under view type 0.
 */
package com.britezo.ovia.ui.fragment.more.models;

public class CategoryItem implements BaseMoreItem
{
    public static final int TYPE = 0;

    private String label;

    public CategoryItem( String label )
    {
        this.label = label;
    }

    @Override
    public int getViewType()
    {
        return TYPE;
    }

    public String getLabel()
    {
        return label;
    }
}
