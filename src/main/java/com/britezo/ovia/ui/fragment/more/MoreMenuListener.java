package com.britezo.ovia.ui.fragment.more;

/**
 * Told when a menu row's title is first shown, for the row's visibility tracking.
 */
public interface MoreMenuListener
{
    void onTitleImpression( String title );
}
