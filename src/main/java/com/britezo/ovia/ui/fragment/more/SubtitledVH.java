/*
 * Binds a SubtitledItem to a list row and reports taps on it. The constructor finds the row's
 * views once and registers the holder as the row's click listener. bind stores the item, applies
 * its glyph, texts, colors and badge, and notifies the item's own listener. onClick hands the
 * stored item to the listener given at construction, so a click reports whichever item was bound
 * last.
 */
package com.britezo.ovia.ui.fragment.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.more.models.SubtitledItem;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.utils.OviaColor;

/**
 * A row with an icon glyph, a title, a subtitle and a badge. The item's listener is told the first
 * time its title is shown; a click reports the bound item.
 */
class SubtitledVH extends BindableViewHolder<SubtitledItem> implements View.OnClickListener
{
    private OnMoreItemClickListener listener;
    private SubtitledItem item;
    private TextView icon;
    private TextView title;
    private TextView subtitle;
    private ImageView badge;

    SubtitledVH( View itemView, OnMoreItemClickListener listener )
    {
        super( itemView );
        this.listener = listener;
        itemView.setOnClickListener( this );
        icon = itemView.findViewById( R.id.more_item_subtitled_icon );
        title = itemView.findViewById( R.id.more_item_subtitled_title );
        subtitle = itemView.findViewById( R.id.more_item_subtitled_subtitle );
        badge = itemView.findViewById( R.id.more_item_subtitled_badge );
    }

    @Override
    public void bind( SubtitledItem item )
    {
        this.item = item;
        // The typeface changes only when the item has an icon font; otherwise the view keeps the
        // typeface it already had from an earlier bind of this row.
        if( item.getIconFont() != null )
        {
            icon.setTypeface( item.getIconFont().get( itemView.getContext() ) );
        }
        icon.setText( item.getIcon( itemView.getResources() ) );
        setColor( icon, item.getIconColor() );
        title.setText( item.getTitle() );
        setColor( title, item.getTitleColor() );
        subtitle.setText( item.getSubtitle() );
        // A null or empty subtitle is hidden, so a title-only row has no blank line under the
        // title.
        subtitle.setVisibility( item.getSubtitle() == null || item.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE );
        setColor( subtitle, item.getSubtitleColor() );
        badge.setVisibility( item.isBadgeShown() ? View.VISIBLE : View.GONE );
        // This runs on every bind, so a row scrolled back into view reports its title again.
        if( item.getListener() != null )
        {
            item.getListener().onTitleImpression( item.getTitle() );
        }
    }

    /**
     * The color changes only when it is present and valid; otherwise the text keeps its current
     * color, which on a reused row may be the previous item's.
     */
    private static void setColor( TextView view, OviaColor color )
    {
        if( color != null && color.isValid() )
        {
            view.setTextColor( color.getColor() );
        }
    }

    @Override
    public void onClick( View v )
    {
        // item stays null until the first bind.
        if( listener != null )
        {
            listener.onItemClick( v, item );
        }
    }
}
