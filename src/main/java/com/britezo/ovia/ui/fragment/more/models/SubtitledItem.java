package com.britezo.ovia.ui.fragment.more.models;

import android.content.res.Resources;

import com.britezo.fonts.Font;
import com.britezo.ovia.model.more.DynamicMoreMenuItem;
import com.britezo.ovia.ui.fragment.more.MoreMenuListener;
import com.britezo.ovia.ui.utils.OviaColor;

/**
 * A menu row with an icon glyph, a title and a subtitle that opens its deep link when tapped; the
 * rows the server sends (DynamicMoreMenuItem) are shown as these.
 */
public class SubtitledItem implements BaseMoreItem
{
    public static final int TYPE = 5;

    private String title;
    private String subtitle;
    private String icon;
    private OviaColor iconColor;
    private OviaColor titleColor;
    private OviaColor subtitleColor;
    private Font iconFont;
    private String deeplink;
    private String trackingNamespace;
    private boolean newBadge;
    private boolean badgeVisible;
    private MoreMenuListener listener;

    public SubtitledItem( String title, String subtitle, String icon, OviaColor iconColor, String deeplink,
                          String trackingNamespace )
    {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.iconColor = iconColor;
        this.deeplink = deeplink;
        this.trackingNamespace = trackingNamespace;
    }

    /** The row of a server-sent item; the listener is told when its title is first shown. */
    public static SubtitledItem of( DynamicMoreMenuItem item, MoreMenuListener listener )
    {
        SubtitledItem subtitled = new SubtitledItem( item.getTitle(), item.getSubtitle(), item.getIcon(),
                new OviaColor( item.getIconColor() ), item.getDeeplink(), item.getTrackingNamespace() );
        subtitled.titleColor = new OviaColor( item.getTitleColor() );
        subtitled.subtitleColor = new OviaColor( item.getSubtitleColor() );
        subtitled.iconFont = Font.getFontByString( item.getIconFont() );
        subtitled.listener = listener;
        return subtitled;
    }

    @Override
    public int getViewType()
    {
        return TYPE;
    }

    public String getTitle() { return title; }

    public void setTitle( String title ) { this.title = title; }

    public String getSubtitle() { return subtitle; }

    public void setSubtitle( String subtitle ) { this.subtitle = subtitle; }

    /** The icon glyph. */
    public String getIcon( Resources resources ) { return icon; }

    public void setIcon( String icon ) { this.icon = icon; }

    public OviaColor getIconColor() { return iconColor; }

    public void setIconColor( OviaColor iconColor ) { this.iconColor = iconColor; }

    public OviaColor getTitleColor() { return titleColor; }

    public void setTitleColor( OviaColor titleColor ) { this.titleColor = titleColor; }

    public OviaColor getSubtitleColor() { return subtitleColor; }

    public void setSubtitleColor( OviaColor subtitleColor ) { this.subtitleColor = subtitleColor; }

    public Font getIconFont() { return iconFont; }

    public void setIconFont( Font iconFont ) { this.iconFont = iconFont; }

    public String getDeeplink() { return deeplink; }

    public void setDeeplink( String deeplink ) { this.deeplink = deeplink; }

    public String getTrackingNamespace() { return trackingNamespace; }

    public void setTrackingNamespace( String trackingNamespace ) { this.trackingNamespace = trackingNamespace; }

    /** Set from the remote "new" flag of the title; the row shows its badge while set. */
    public boolean hasNewBadge() { return newBadge; }

    public void setNewBadge( boolean newBadge ) { this.newBadge = newBadge; }

    /** Set by the badge rules (shown or hidden by tag or id). */
    public void setBadgeVisible( boolean visible ) { this.badgeVisible = visible; }

    public boolean isBadgeShown() { return newBadge || badgeVisible; }

    public MoreMenuListener getListener() { return listener; }
}
