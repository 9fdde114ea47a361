package com.britezo.ovia.ui.fragment.more;

import android.view.View;

import com.britezo.ovia.ui.fragment.more.models.BaseMoreItem;

/**
 * Told of a tap on a menu row; view is the tapped view, which tells the social buttons apart.
 * Answers whether the tap was handled.
 */
public interface MoreMenuClickListener
{
    boolean onItemClicked( View view, BaseMoreItem item );
}
