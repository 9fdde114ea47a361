/*
 * Shows the social row: three icon images and a blog text, all tinted with the item's colour on
 * bind. Each of the four views forwards its tap to the shared listener, passing the tapped view,
 * which is the only thing that tells the four targets apart, since the item is the same for all.
 */
package com.britezo.ovia.ui.fragment.more;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.more.models.SocialItem;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.view.TextView;

class SocialVH extends BindableViewHolder<SocialItem> implements View.OnClickListener
{
    private OnMoreItemClickListener listener;
    private SocialItem item;

    private ImageView facebookIcon;
    private ImageView instagramIcon;
    private ImageView pinterestIcon;
    private TextView blogText;

    SocialVH( View itemView, OnMoreItemClickListener listener )
    {
        super( itemView );
        this.listener = listener;
        facebookIcon = ButterKnife.findById( itemView, R.id.facebook );
        instagramIcon = ButterKnife.findById( itemView, R.id.instagram );
        pinterestIcon = ButterKnife.findById( itemView, R.id.pinterest );
        blogText = ButterKnife.findById( itemView, R.id.blog );

        // Unlike the other holders, the row itself is not clickable; only these four views are.
        facebookIcon.setOnClickListener( this );
        instagramIcon.setOnClickListener( this );
        pinterestIcon.setOnClickListener( this );
        blogText.setOnClickListener( this );
    }

    @Override
    public void bind( SocialItem item )
    {
        this.item = item;
        int iconColor = ContextCompat.getColor( itemView.getContext(), item.getColorResource() );
        // With a plain colour, setColorFilter tints the drawn pixels of the image in that colour
        // and keeps their transparency.
        facebookIcon.setColorFilter( iconColor );
        instagramIcon.setColorFilter( iconColor );
        pinterestIcon.setColorFilter( iconColor );
        blogText.setTextColor( iconColor );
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
