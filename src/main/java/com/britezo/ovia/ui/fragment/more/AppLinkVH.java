/*
 * Shows one app link row with an icon, a name and a button, all tinted with the item's colour. The
 * button reads open or get depending on whether the item's package is installed on the device.
 * Taps anywhere on the row go to the shared click listener together with the bound item.
 */
package com.britezo.ovia.ui.fragment.more;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.more.models.AppLinkItem;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.AppUtils;

class AppLinkVH extends BindableViewHolder<AppLinkItem> implements View.OnClickListener
{
    /**
     * May be null; clicks are then dropped.
     */
    private OnMoreItemClickListener listener;
    private AppLinkItem item;

    private ImageView icon;
    private TextView title;
    private TextView button;

    AppLinkVH(View itemView, OnMoreItemClickListener listener)
    {
        super( itemView );
        this.listener = listener;
        itemView.setOnClickListener( this );
        icon = ButterKnife.findById( itemView, R.id.more_item_app_link_icon );
        title = ButterKnife.findById( itemView, R.id.more_item_app_link_text );
        button = ButterKnife.findById( itemView, R.id.more_item_app_link_button );
    }

    @Override
    public void bind( AppLinkItem item )
    {
        // Kept so that onClick reports the item this recycled holder shows now.
        this.item = item;
        int iconColor = ContextCompat.getColor( itemView.getContext(), item.getColorResource() );
        icon.setImageResource( item.getIconResource() );
        title.setTextColor( iconColor );
        title.setText( item.getNameResource() );
        button.setTextColor( iconColor );
        // Checked on every bind, so a rebind after an install flips the label; the adapter's
        // notifyAppLinksChanged causes that rebind.
        boolean installed = AppUtils.isAppInstalled( itemView.getContext(),  item.getPackageName() );
        button.setText( installed ? R.string.open_app_cap : R.string.get_app_cap );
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
