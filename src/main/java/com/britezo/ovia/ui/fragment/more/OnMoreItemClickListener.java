/*
 * Receives row taps from the holders: the tapped view and its bound item.
 */
package com.britezo.ovia.ui.fragment.more;

import android.view.View;

import com.britezo.ovia.ui.fragment.more.models.BaseMoreItem;

interface OnMoreItemClickListener
{
    void onItemClick( View v, BaseMoreItem item );
}
