/*
 * Holder for the list's empty state: it binds its container, text and button views once at
 * construction, and bind ignores its argument, so nothing here changes per item.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.Button;
import com.britezo.ovia.ui.view.TextView;

import im.ene.lab.toro.ToroAdapter;

public class EmptyVH extends ToroAdapter.ViewHolder {


    @InjectView(R.id.empty_view)
    View mEmptyView;

    @InjectView(R.id.empty_text)
    TextView mEmptyText;

    @InjectView(R.id.empty_button)
    Button mEmptyButton;

    public EmptyVH(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bind(Object bean) {
       // EMPTY
    }
}
