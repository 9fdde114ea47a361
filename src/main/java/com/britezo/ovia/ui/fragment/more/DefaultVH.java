/*
 * Shows a plain menu row made of an icon, a title and an optional notification dot, and sends taps
 * on the row to the shared listener along with the bound item. The icon view is a text view, so
 * both kinds of icon end up as text drawn in a chosen icon typeface.
 */
package com.britezo.ovia.ui.fragment.more;

import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.fragment.more.models.DefaultItem;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.view.TextView;

class DefaultVH extends BindableViewHolder<DefaultItem> implements View.OnClickListener
{
    private OnMoreItemClickListener listener;
    private DefaultItem item;

    private TextView icon;
    private TextView title;
    private ImageView notificationSign;

    DefaultVH( View itemView, OnMoreItemClickListener listener )
    {
        super( itemView );
        this.listener = listener;
        itemView.setOnClickListener( this );
        icon = ButterKnife.findById( itemView, R.id.more_item_default_icon );
        title = ButterKnife.findById( itemView, R.id.more_item_default_text );
        notificationSign = ButterKnife.findById( itemView, R.id.more_item_default_notification_sign );
    }

    @Override
    public void bind( DefaultItem item )
    {
        this.item = item;

        // Items built from an icon code provider have no icon resource, so the glyph string is
        // resolved from resources instead.
        if( item.getIcon() == null )
        {
            // A glyph of the icon font, given by its code.
            icon.setTypeface( Font.ICONS.getTypeface( itemView.getContext() ) );
            icon.setText( item.getIconCode().get( itemView.getResources() ) );
        }
        else
        {
            // When the icon resource reports it is not available, the other icon font is used with
            // the same resource id.
            Typeface tf = item.getIcon().isAvailable() ? Font.ICONS.getTypeface( itemView.getContext() )
                    : Font.AWESOME.getTypeface( itemView.getContext() );
            icon.setTypeface( tf );
            icon.setText( item.getIcon().getIconResId() );
        }
        icon.setTextColor( ContextCompat.getColor( itemView.getContext(), item.getColorResource() ) );

        title.setText( item.getTitle() );
        // GONE rather than INVISIBLE, so a row without the dot does not reserve its space.
        notificationSign.setVisibility( item.isShowNotification() ? View.VISIBLE : View.GONE );
    }

    @Override
    public void onClick( View v )
    {
        if( listener != null )
        {
            listener.onItemClick( v, item );
        }
    }
}
