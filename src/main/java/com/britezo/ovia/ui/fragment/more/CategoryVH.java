/*
 * Shows a section heading row: the holder finds its label view once at creation, sets the
 * category's label on each bind, and has no click handling.
 */
package com.britezo.ovia.ui.fragment.more;

import android.view.View;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.more.models.CategoryItem;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.view.TextView;

class CategoryVH extends BindableViewHolder<CategoryItem>
{
    private TextView label;

    CategoryVH(View itemView)
    {
        super( itemView );
        label = ButterKnife.findById( itemView, R.id.more_item_category_label );
    }

    @Override
    public void bind( CategoryItem item )
    {
        label.setText( item.getLabel() );
    }
}
