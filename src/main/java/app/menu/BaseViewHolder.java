/*
 * Abstract RecyclerView view holder whose subclasses fill their item view from an untyped model
 * object in bind.
 */
package app.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object o);
}
