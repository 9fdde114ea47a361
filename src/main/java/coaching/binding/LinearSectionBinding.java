/*
 * Data binding for a linear layout that includes a loading layout and has no variables or
 * expressions. The constructor maps two slots, binds the included view with LoadingBinding when it
 * exists, clears the root tag and marks the binding dirty; executeBindings then only clears that
 * flag.
 */
package coaching.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.timeline.databinding.LoadingBinding;

public class LinearSectionBinding extends SingleViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray viewIdMap;

    static {
        sIncludes = null;
        viewIdMap = null;
    }

    private final LoadingBinding included;

    private final LinearLayout rootLayout;

    /**
     * -1 holds only until the constructor's invalidateAll sets 0x1.
     */
    private long dirtyFlags = -1L;

    public LinearSectionBinding(final DataBindingComponent bindingComponent,
            final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, viewIdMap));
    }

    private LinearSectionBinding(final DataBindingComponent bindingComponent, final View root,
            final Object[] bindings) {
        super(bindingComponent, root, 0);
        final Object included = bindings[1];
        // Slot 1 holds the included view; when it is absent, included stays null.
        this.included =
                (included != null) ? LoadingBinding.bind((View) included) : null;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit; hasPendingBindings reports true until executeBindings
                // resets it to zero.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        // Returns true for any variable id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object,
            final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
        }
    }
}
