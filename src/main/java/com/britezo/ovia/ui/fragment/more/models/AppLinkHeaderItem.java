/*
 * Model for the app link section header; it carries no data.
 */
package com.britezo.ovia.ui.fragment.more.models;

public class AppLinkHeaderItem implements BaseMoreItem
{
    public static final int TYPE = 3;

    @Override
    public int getViewType()
    {
        return TYPE;
    }
}
