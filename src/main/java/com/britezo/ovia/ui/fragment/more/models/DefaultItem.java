/*
 * Model for a plain More row, used in two ways. DefaultVH reads its icon, colour, title and
 * notification flag, and as a SettingsItemType it also answers queries for id, label, badge,
 * visibility and icon drawable. Its icon comes from either an IconResource or an IconCodeProvider
 * glyph; each constructor sets one and leaves the other null, and getIconDrawable draws the glyph
 * through GlyphDrawable. The pendingNotification flag marks the row whose text the adapter and
 * setValue replace.
 */
package com.britezo.ovia.ui.fragment.more.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType;
import com.britezo.ovia.utils.IconCodeProvider;
import com.britezo.ovia.utils.IconResource;

public class DefaultItem implements BaseMoreItem, SettingsItemType
{
    public static final int TYPE = 1;

    private IconResource icon;
    private int colorResource;
    private String title;

    private boolean showNotification;
    /**
     * Marks the row with replaceable text; MoreAdapter records its position as defaultItemIndex.
     */
    private boolean pendingNotification;

    /**
     * Same as the constructor, but flags the row so that the adapter can replace its title.
     */
    public static DefaultItem create( String title, IconResource icon, int colorResource )
    {
        DefaultItem item = new DefaultItem( title, icon, colorResource );
        item.pendingNotification = true;
        return item;
    }

    /** A more-menu row: id -1 is the greeting row, whose text follows the user's name; -11 opens the debug menu. */
    private int id;
    private IconCodeProvider iconCode;
    private boolean selected;
    private boolean visible = true;

    public DefaultItem( int id, String title, IconCodeProvider iconCode )
    {
        this.id = id;
        this.title = title;
        this.iconCode = iconCode;
        this.pendingNotification = id == -1;
    }

    public int getId() { return id; }

    public String getLabel() { return title; }

    public String name() { return title; }

    @Override
    public int getType() { return TYPE; }

    public boolean isDebug() { return id == -11; }

    /** Every row is made from a resource string, already in the user's language. */
    public boolean getHasLocalizedTitle() { return true; }

    /** A badge rule that is met selects the row: it shows its badge (the dot) until tapped. */
    public boolean isSelected() { return selected; }

    public void setSelected( boolean selected ) { this.selected = selected; }

    /**
     * hasDot, setDotShown and getShowBadge all read or write selected, so the selected state, the
     * dot and the badge always agree.
     */
    public boolean hasDot() { return selected; }

    public void setDotShown( boolean shown ) { selected = shown; }

    public boolean getShowBadge() { return selected; }

    public boolean getShowSubtitle() { return false; }

    public boolean isWide() { return false; }

    public boolean isVisible() { return visible; }

    public void setVisible( boolean visible ) { this.visible = visible; }

    /** The row whose text setValue replaces. */
    public boolean isValueItem() { return pendingNotification; }

    public void setValue( String value ) { title = value; }

    public Drawable getIconDrawable( Context context )
    {
        // Rows built with an IconCodeProvider draw a glyph; others load the resource drawable, or
        // return null when no icon was given.
        if ( iconCode == null )
        {
            return icon == null ? null : context.getDrawable( icon.getIconResId() );
        }
        // Example: at density 2.0 the glyph is 48 pixels, which is 24 density-independent pixels
        // on every screen.
        return new GlyphDrawable( iconCode.get( context.getResources() ),
                context.getResources().getDisplayMetrics().density * 24 );
    }

    /** Draws an icon-font glyph centred in its bounds. */
    private static class GlyphDrawable extends Drawable
    {
        private final String glyph;
        private final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        private final int size;

        GlyphDrawable( String glyph, float size )
        {
            this.glyph = glyph;
            // The float size is truncated for the intrinsic bounds, while the paint keeps the
            // exact value.
            this.size = (int) size;
            paint.setTextSize( size );
            paint.setTextAlign( Paint.Align.CENTER );
        }

        @Override
        public void draw( Canvas canvas )
        {
            // ascent is negative, so this lowers the baseline until the glyph's vertical middle
            // sits on the centre; e.g. centre 24, ascent -20 and descent 6 give a baseline of 24 +
            // 7 = 31.
            float y = getBounds().exactCenterY() - ( paint.descent() + paint.ascent() ) / 2;
            canvas.drawText( glyph, getBounds().exactCenterX(), y, paint );
        }

        @Override
        public int getIntrinsicWidth() { return size; }

        @Override
        public int getIntrinsicHeight() { return size; }

        @Override
        public void setAlpha( int alpha ) { paint.setAlpha( alpha ); }

        @Override
        public void setColorFilter( ColorFilter colorFilter ) { paint.setColorFilter( colorFilter ); }

        /**
         * Translucent because the glyph covers only part of its bounds.
         */
        @Override
        public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }

    /** A row of the older More list whose icon is a glyph of the icon font. */
    public static DefaultItem create( String title, IconCodeProvider iconCode, int colorResource )
    {
        // Flags the row as the replaceable one, as the other factory does.
        DefaultItem item = new DefaultItem( title, iconCode, colorResource );
        item.pendingNotification = true;
        return item;
    }

    /**
     * This constructor and the IconResource one leave id at 0 and pendingNotification false.
     */
    public DefaultItem( String title, IconCodeProvider iconCode, int colorResource )
    {
        this.title = title;
        this.iconCode = iconCode;
        this.colorResource = colorResource;
    }

    public IconCodeProvider getIconCode()
    {
        return iconCode;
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
