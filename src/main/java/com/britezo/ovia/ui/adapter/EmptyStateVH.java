/*
 * Holds the empty-state row, looks up its EmptyContentHolderView once at construction, and
 * forwards the error and the request-content listener to that view.
 */
package com.britezo.ovia.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.utils.error.BaseOviaError;

public class EmptyStateVH extends RecyclerView.ViewHolder {

    EmptyContentHolderView holderView;

    public EmptyStateVH(View itemView) {
        super(itemView);
        // The cast requires the inflated layout to contain a view with id empty of that type.
        holderView = (EmptyContentHolderView) itemView.findViewById(R.id.empty);
    }

    public void setError(BaseOviaError error) {
        holderView.setError(error);
    }

    public void setOnRequestContentListener(EmptyContentHolderView.OnRequestContentListener listener) {
        holderView.setOnRequestContentListener(listener);
    }
}
