/*
 * Holds a nickname's name, color and icon, and normalises the last two when they are read. An
 * invalid color falls back to black, and a long icon string becomes one character taken from its
 * trailing hex digits. Equality and hashing use the raw stored fields.
 */
package com.britezo.ovia.model;

import android.text.TextUtils;

public class CommunityNickname
{
    private String name;
    private String color;
    private String icon;

    public String getColor()
    {
        // Only the length is checked, 7 or 9 characters. A value such as "#12ab34" passes
        // unchanged, and anything else, including null, gives "#000000".
        if( color != null && ( color.length() == 7 || color.length() == 9 ) )
        {
            return color;
        }

        return "#000000";
    }

    public String getIcon()
    {
        if( TextUtils.isEmpty( icon ) )
        {
            return "";
        }
        if( icon.length() > 4 )
        {
            // Example: "0xf101" keeps "f101", which parses in base 16 to 61697 and becomes the
            // single character U+F101. Trailing text that is not hex throws NumberFormatException.
            // Strings of four or fewer characters are returned as stored.
            String iconStr = icon.substring( icon.length() - 4 );
            return "" + ( char )Integer.parseInt( iconStr, 16 );
        }
        return icon;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals( Object object )
    {
        boolean result = false;
        if( object != null )
        {
            if( this == object )
            {
                result = true;
            }
            else if ( object instanceof CommunityNickname )
            {
                CommunityNickname nickname = ( CommunityNickname ) object;
                // Compares the stored fields, not the normalised getter results, so two nicknames
                // whose colors both display as black can still be unequal.
                if( name.equals( nickname.name ) && color.equals( nickname.color ) && icon.equals( nickname.icon ) )
                {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        return ( this.name.hashCode() * 2 ) ^ ( this.color.hashCode() * 3 ) ^ ( this.icon.hashCode() * 4 );
    }
}
