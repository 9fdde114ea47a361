/*
 * Stand-in for Toro's video list adapter (im.ene.lab.toro), an SDK that no registry here serves:
 * the view holder base that the app's timeline holders extend, with the bind call they implement
 * and the hooks the adapter calls when a holder is bound, attached to and detached from the list.
 */
package im.ene.lab.toro;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToroAdapter<VH extends ToroAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.T();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.y();
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(@Nullable Object item);

        /** Called once the adapter has bound the holder. */
        public void X() {
        }

        /** Called when the holder's view is attached to the list. */
        public void T() {
        }

        /** Called when the holder's view is detached from the list. */
        public void y() {
        }
    }
}
