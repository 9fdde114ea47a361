/*
 * Binds one category header row. The label and reset text take the color resolved for the category
 * code. A ViewSwitcher shows child 0 normally and child 1 while a reset is pending. Reset clicks
 * are passed on through the OnResetListener given at construction, which is the adapter.
 */
package com.britezo.pregnancy.ui.fragment.goals;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.ui.utils.DefaultColorResolver;

class CategoryVH extends RecyclerView.ViewHolder {

    private OnResetListener resetListener;

    @InjectView(R.id.label)
    TextView mLabel;
    @InjectView(R.id.reset)
    TextView mReset;
    @InjectView(R.id.switcher)
    ViewSwitcher mSwitcher;

    public CategoryVH(View itemView, OnResetListener listener) {
        super(itemView);
        resetListener = listener;
        // Fills the annotated fields from itemView, so bind can use them.
        ButterKnife.inject(this, itemView);
    }

    public void bind(final CategoryItem item, boolean editable, boolean resetting) {
        int colorRes = DefaultColorResolver.getInstance().resolveColor(item.getType());
        int color = itemView.getResources().getColor(colorRes);
        // When the row is not editable, the switcher is removed from layout entirely.
        mSwitcher.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The adapter sets resetting from its selectedType, so a recycled or rebound row keeps
        // showing child 1 until that selection is cleared.
        mSwitcher.setDisplayedChild(resetting ? 1 : 0);
        mLabel.setText(item.getLabel());
        mLabel.setTextColor(color);
        mReset.setTextColor(color);
        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener present, the row switches to child 1 at once, before the event
                // goes out, so the row shows the reset while the request runs. With a null
                // listener the click does nothing.
                if (resetListener != null) {
                    mSwitcher.setDisplayedChild(1);
                    resetListener.onCategoryReset(item.getType());
                }
            }
        });
    }

}
