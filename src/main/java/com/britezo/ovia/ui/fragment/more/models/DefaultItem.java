package com.britezo.ovia.ui.fragment.more.models;

import com.britezo.ovia.utils.IconResource;

public class DefaultItem implements BaseMoreItem
{
    public static final int TYPE = 1;

    private IconResource icon;
    private int colorResource;
    private String title;

    /**
     * False unless set elsewhere. While it is false, the row hides its notification sign.
     */
    private boolean showNotification;
    private boolean pendingNotification;

    /**
     * Items made here are flagged pending, so the adapter tracks them as the row whose title
     * setDefaultItemText changes.
     */
    public static DefaultItem create( String title, IconResource icon, int colorResource )
    {
        DefaultItem item = new DefaultItem( title, icon, colorResource );
        item.pendingNotification = true;
        return item;
    }

    public DefaultItem( String title, IconResource icon, int colorResource )
    {
        this.title = title;
        this.icon = icon;
        this.colorResource = colorResource;
    }

    @Override
    public int getViewType()
    {
        return TYPE;
    }

    public IconResource getIcon()
    {
        return icon;
    }

    public int getColorResource()
    {
        return colorResource;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public boolean isShowNotification()
    {
        return showNotification;
    }

    public boolean isPendingNotification()
    {
        return pendingNotification;
    }
}
