package com.britezo.ovia.ui.fragment.more.models;

import android.content.res.Resources;

import com.britezo.ovia.utils.IconCodeProvider;

/**
 * The row that opens the debug menu (shown to internal users); its icon is a glyph of the icon
 * font.
 */
public class DebugMenuItem extends SubtitledItem
{
    /** The id the More screen gives the row that opens the debug menu. */
    private static final int DEBUG_ID = -11;

    private final int id;
    private final IconCodeProvider iconCode;

    public DebugMenuItem( int id, String title, IconCodeProvider iconCode )
    {
        super( title, null, null, null, null, null );
        this.id = id;
        this.iconCode = iconCode;
    }

    public boolean isDebugItem()
    {
        return id == DEBUG_ID;
    }

    @Override
    public String getIcon( Resources resources )
    {
        return iconCode.get( resources );
    }
}
