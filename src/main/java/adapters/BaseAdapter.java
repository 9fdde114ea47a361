/*
 * Lets a RecyclerView adapter swap its whole content for an error placeholder. getItemViewType
 * asks the subclass whether the placeholder is on. onCreateViewHolder then builds an
 * EmptyContentHolderView for that type or hands off to the subclass. onBindViewHolder fills the
 * placeholder with the stored ErrorInfo or hands off again. The item count is left to the
 * subclass.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.utils.error.ErrorInfo;

/**
 * List adapter that shows one placeholder row, the error info's title, text and image, in place of
 * its items while {@link #isPlaceholderShown()}; subclasses create and bind the item rows.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every position gets one of these two types, so a subclass with several row kinds has to
     * override getItemViewType itself.
     */
    protected static final int VIEW_TYPE_DEFAULT = -2;
    protected static final int VIEW_TYPE_PLACEHOLDER = -1;

    protected final Context context;
    private final ErrorInfo errorInfo;

    public BaseAdapter(Context context, ErrorInfo errorInfo) {
        this.context = context;
        this.errorInfo = errorInfo;
    }

    protected abstract boolean isPlaceholderShown();

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return isPlaceholderShown() ? VIEW_TYPE_PLACEHOLDER : VIEW_TYPE_DEFAULT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PLACEHOLDER) {
            EmptyContentHolderView view = new EmptyContentHolderView(parent.getContext());
            // The placeholder spans the list's full width and takes the height of its own content.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // placeholder view.
            return new RecyclerView.ViewHolder(view) { };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_PLACEHOLDER) {
            ((EmptyContentHolderView) holder.itemView).setError(errorInfo);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }
}
