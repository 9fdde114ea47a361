/*
 * Feeds the More list: each item's view type picks a layout and a holder, and binding hands the
 * item to that holder. The adapter works on the caller's list and caches the positions of the app
 * link run and of the row whose title can be replaced. Every method that inserts or removes rows
 * calls indexSpecialItems afterwards, or those cached positions would point at the wrong rows. One
 * optional row can be inserted at the top and removed again.
 */
package com.britezo.ovia.ui.fragment.more;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.more.models.AppLinkHeaderItem;
import com.britezo.ovia.ui.fragment.more.models.AppLinkItem;
import com.britezo.ovia.ui.fragment.more.models.BaseMoreItem;
import com.britezo.ovia.ui.fragment.more.models.CategoryItem;
import com.britezo.ovia.ui.fragment.more.models.DefaultItem;
import com.britezo.ovia.ui.fragment.more.models.SocialItem;
import com.britezo.ovia.ui.fragment.more.models.SubtitledItem;
import com.britezo.ovia.ui.utils.BindableViewHolder;

import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<BindableViewHolder<? extends BaseMoreItem>>
{
    /**
     * The caller's list itself, so removals and inserts made here change it too.
     */
    private List<BaseMoreItem> items;
    /**
     * Passed into holders only when they are created, so it must be set before the list first lays
     * out; holders made earlier keep the old listener.
     */
    private OnMoreItemClickListener listener;

    /**
     * 0 while the optional top row is in the list, -1 otherwise.
     */
    private int insertedIndex = -1;
    /**
     * Position of the last row whose pending flag is set, or -1.
     */
    private int defaultItemIndex = -1;
    /**
     * Start of the range redrawn by notifyAppLinksChanged, which spans appLinkCount rows and so
     * covers every app link only when they are adjacent.
     */
    private int firstAppLinkIndex = -1;
    private int appLinkCount;

    public MoreAdapter( List<BaseMoreItem> items )
    {
        this.items = items;

        // find indices for the items that need updates

        indexSpecialItems();
    }

    @Override
    public BindableViewHolder<? extends BaseMoreItem> onCreateViewHolder( ViewGroup parent, int viewType )
    {
        LayoutInflater layoutInflater = LayoutInflater.from( parent.getContext() );

        switch( viewType )
        {
            case CategoryItem.TYPE:
            {
                View itemView = layoutInflater.inflate( R.layout.more_item_category, parent, false );
                return new CategoryVH( itemView );
            }

            case DefaultItem.TYPE:
            {
                View itemView = layoutInflater.inflate( R.layout.more_item_default, parent, false );
                return new DefaultVH( itemView, listener );
            }

            case AppLinkItem.TYPE:
            {
                View itemView = layoutInflater.inflate( R.layout.more_item_app_link, parent, false );
                return new AppLinkVH( itemView, listener );
            }

            case AppLinkHeaderItem.TYPE:
            {
                View itemView = layoutInflater.inflate( R.layout.more_item_app_link_header, parent, false );
                return new AppLinkHeaderVH( itemView );
            }

            case SocialItem.TYPE:
            {
                View itemView = layoutInflater.inflate( R.layout.more_item_social, parent, false );
                return new SocialVH( itemView, listener );
            }

            case SubtitledItem.TYPE:
            {
                View itemView = layoutInflater.inflate( R.layout.more_item_subtitled, parent, false );
                return new SubtitledVH( itemView, listener );
            }
            default:
            {
                // Every TYPE value an item can return needs a case here, since no holder is made
                // otherwise.
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder( BindableViewHolder holder, int position )
    {
        // The raw holder type lets any item be passed; because the item's view type chose the
        // holder, the holder matches the item's class.
        holder.bind( items.get( position ) );
    }

    @Override
    public int getItemViewType( int position )
    {
        return items.get( position ).getViewType();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void notifyAppLinksChanged()
    {
        if( firstAppLinkIndex != -1 )
        {
            // Example: app links at positions 5, 6 and 7 redraw positions 5 to 7, which rebinds
            // them and rechecks installation.
            notifyItemRangeChanged( firstAppLinkIndex, appLinkCount );
        }
    }

    public void setDefaultItemText( String text )
    {
        if( defaultItemIndex != -1 )
        {
            ( (DefaultItem) items.get( defaultItemIndex ) ).setTitle( text );
            notifyItemChanged( defaultItemIndex );
        }
    }

    public void setOnItemClickListener( OnMoreItemClickListener listener )
    {
        this.listener = listener;
    }

    /** Taps on the rows go to this listener (the More screen). */
    public void setListener( MoreMenuClickListener listener )
    {
        setOnItemClickListener( listener::onItemClicked );
    }

    /** The debug row takes the one extra row at the top, shown only when asked. */
    public void setDebugItem( BaseMoreItem item, boolean shown )
    {
        setItemShown( item, shown );
    }

    /** The app link rows are redrawn each time the screen starts: an app may have been installed meanwhile. */
    public void onFragmentStart()
    {
        notifyAppLinksChanged();
    }

    public BaseMoreItem getItemAt( int position )
    {
        return items.get( position );
    }

    public void removeItems( int position, int count )
    {
        // Removing at the same position each time works because later items shift down; e.g.
        // position 2 with count 3 removes the items first found at 2, 3 and 4.
        for( int i = 0; i < count; i++ )
        {
            items.remove( position );
        }
        notifyItemRangeRemoved( position, count );
        // Positions after the removed range have moved, so the cached indices are rebuilt.
        indexSpecialItems();
    }

    /** The subtitled row whose tracking namespace or title is the given tag or id, or null. */
    public SubtitledItem findItem( String tagOrId )
    {
        for( BaseMoreItem item : items )
        {
            // tagOrId must not be null; the first match wins.
            if( item instanceof SubtitledItem && ( tagOrId.equals( ( (SubtitledItem) item ).getTrackingNamespace() )
                    || tagOrId.equals( ( (SubtitledItem) item ).getTitle() ) ) )
            {
                return (SubtitledItem) item;
            }
        }
        return null;
    }

    /** The profile row shows the user's name. */
    public void updateUserName( String userName )
    {
        setDefaultItemText( userName );
    }

    /** The server's rows were refilled in place: the saved indices are found again and the list redrawn. */
    public void onDynamicItemsLoaded()
    {
        indexSpecialItems();
        notifyDataSetChanged();
    }

    public void setItemShown( BaseMoreItem item, boolean shown )
    {
        if( shown )
        {
            // Showing it twice does nothing: only one extra row is tracked.
            if( insertedIndex == -1 )
            {
                insertedIndex = 0;
                items.add( insertedIndex, item );
                notifyItemInserted( insertedIndex );
            }
        }
        else
        {
            if( insertedIndex != -1 )
            {
                // Removes by position 0, not by the item passed, so the argument only matters when
                // showing.
                items.remove( insertedIndex );
                notifyItemRemoved( insertedIndex );
                insertedIndex = -1;
            }
        }

        // Runs in both branches, because an insertion or removal at the top shifts every cached
        // position by one.
        indexSpecialItems();
    }

    private void indexSpecialItems()
    {
        firstAppLinkIndex = -1;
        appLinkCount = 0;
        defaultItemIndex = -1;

        BaseMoreItem item;
        for( int i = 0; i < items.size(); i++ )
        {
            item = items.get( i );
            if( item instanceof AppLinkItem )
            {
                if( firstAppLinkIndex == -1 )
                {
                    firstAppLinkIndex = i;
                }
                appLinkCount++;
            }
            else if( item instanceof DefaultItem && ( (DefaultItem) item ).isPendingNotification() )
            {
                defaultItemIndex = i;
            }
        }
    }
}
