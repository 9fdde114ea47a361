/*
 * Holds the header row of the app link section; binding changes nothing, so the inflated layout
 * shows as it is.
 */
package com.britezo.ovia.ui.fragment.more;

import android.view.View;

import com.britezo.ovia.ui.fragment.more.models.AppLinkHeaderItem;
import com.britezo.ovia.ui.utils.BindableViewHolder;

class AppLinkHeaderVH extends BindableViewHolder<AppLinkHeaderItem>
{
    AppLinkHeaderVH( View itemView )
    {
        super( itemView );
    }

    @Override
    public void bind( AppLinkHeaderItem item )
    {
        // no-op
    }
}
