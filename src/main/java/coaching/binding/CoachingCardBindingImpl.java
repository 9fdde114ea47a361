/*
 * Generated data binding for a coaching card layout that fills the coach message fields. The
 * constructor maps views into a ten-slot array, sets the fields from it and marks everything
 * dirty. setViewModel stores a MessageUi and sets a dirty bit; executeBindings later takes and
 * clears the bits and, if any is set, writes the message time, the sender name and the name's
 * visibility.
 */
package coaching.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.menu.UiUtils;

import com.britezo.pregnancy.BR;
import com.britezo.pregnancy.R;

import com.dordevan.coaching.data.model.SenderUi;
import com.britezo.ovia.ui.view.CircularImageView;

import inbox.model.MessageUi;

public class CoachingCardBindingImpl extends CoachMessageBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Ids of views without binding expressions, each mapped to its slot in the bindings array;
     * slots 0 to 2 are left for the root layout, name text and subtitle text.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        sIncludes = null;
    
        viewIdMap.put(R.id.guidelineId, 3);
        viewIdMap.put(R.id.topGuideline, 4);
        viewIdMap.put(R.id.bubbleView, 5);
        viewIdMap.put(R.id.valueText, 6);
        viewIdMap.put(R.id.iconView, 7);
        viewIdMap.put(R.id.avatarImage, 8);
        viewIdMap.put(R.id.titleText, 9);
    }

    /**
     * Bit 0x1 marks a new view model and bit 0x2 a full invalidation, always changed under this
     * object's lock; -1 holds only until the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    public CoachingCardBindingImpl(final DataBindingComponent bindingComponent,
            final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, viewIdMap));
    }

    private CoachingCardBindingImpl(final DataBindingComponent bindingComponent, final View root,
            final Object[] bindings) {
        // Slot 0 is the ConstraintLayout root, 1 the name text and 2 the subtitle text; the rest
        // follow viewIdMap, so bubbleView's slot 5 becomes container and iconView's slot 7 becomes
        // avatarView.
        super(bindingComponent, root, 0, (LinearLayout) bindings[5],
                (Guideline) bindings[4], (TextView) bindings[9],
                (ConstraintLayout) bindings[0], (Guideline) bindings[3],
                (TextView) bindings[2], (TextView) bindings[6],
                (ImageView) bindings[8], (CircularImageView) bindings[7],
                (TextView) bindings[1]);
        // The tags used to find these views are cleared once they are bound.
        this.contentLayout.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id leaves the binding unchanged and
        // returns false.
        if (BR.viewModel == variableId) {
            setViewModel((MessageUi) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(final MessageUi ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object,
            final int fieldId) {
        // No observable fields are tracked, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final MessageUi viewModel = this.viewModel;
        boolean viewSentByUser = false;
        String viewSenderName = null;
        String viewFormattedTime = null;
        // Mask 0x3 rebinds on either bit: after setViewModel the flags are 0x1, and 0x1 & 0x3 is
        // nonzero.
        long dirtyFlagsSubExpression1 = (dirtyFlags) & ((long) 0x3);
        if (dirtyFlagsSubExpression1 != 0) {
            SenderUi viewSender = null;
            // A null view model or sender leaves both texts null and viewSentByUser false, so the
            // name text stays visible.
            if (viewModel != null) {
                viewFormattedTime = viewModel.getFormattedTime();
                viewSender = viewModel.getSender();
                viewSentByUser = viewModel.isSentByUser();
            }
            if (viewSender != null) {
                viewSenderName = viewSender.getName();
            }
        }
        if (dirtyFlagsSubExpression1 != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewFormattedTime);
            TextViewBindingAdapter.setText(this.nameText, viewSenderName);
            // the sender name is only shown for messages not sent by the user
            UiUtils.setVisibleOrGone(this.nameText, !viewSentByUser);
        }
    }

}
