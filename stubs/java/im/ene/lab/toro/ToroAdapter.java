/*
 * Stand-in for Toro's video list adapter (im.ene.lab.toro), an SDK that no registry here serves:
 * only the view holder base that the app's timeline holders extend, with the bind call they
 * implement. It plays no video.
 */
package im.ene.lab.toro;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToroAdapter<VH extends ToroAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(@Nullable Object item);
    }
}
