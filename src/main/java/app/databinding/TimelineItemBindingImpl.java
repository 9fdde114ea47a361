/*
 * Implements the timeline item binding. It maps the inflated tree into eight slots, records which
 * bindable variables changed in a bit mask, and on each rebind pushes model-derived values into
 * the card's views and into the included header and footer bindings. Each setter sets a dirty bit
 * and requests a rebind. executeBindings snapshots and clears the mask under the lock, recomputes
 * only the groups whose bits are set, and then runs the nested bindings in the same pass. The bits
 * are 0x1 for a footer change, 0x2 for model, 0x4 for position, 0x8 for presenter and 0x10 for
 * full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.britezo.pregnancy.BR;
import app.R;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.ui.TimelineColorCategory;
import com.britezo.ovia.timeline.ui.viewholders.TimelineBindingAdaptersKt;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel;
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel;

import app.timeline.databinding.FooterItemBinding;
import app.timeline.databinding.HeaderItemBinding;

public class TimelineItemBindingImpl extends TimelineItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  private final LinearLayout mboundView1;

  private final HeaderItemBinding mboundView5;

  static {
    // Eight slots: 0 is the root card, 1 the inner LinearLayout holding the includes, 2 the icon,
    // 3 the title text, 4 the note text, 5 the header, 6 the footer and 7 item_content.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    // Both includes sit inside slot 1, with the header at slot 5 and the footer at slot 6; these
    // numbers must match the casts in the constructor.
    sIncludes.setIncludes(1, new String[]{"timeline_item_header", "timeline_item_footer"}, new int[]{5, 6}, new int[]{R.layout.timeline_item_header, R.layout.timeline_item_footer});
    sViewsWithIds = new SparseIntArray();
    // item_content is found by its id and stored in slot 7, which becomes the layout field.
    sViewsWithIds.put(R.id.item_content, 7);
  }

  public TimelineItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 8 passed to mapBindings must match the slot count given to sIncludes, or the array
    // indexing below goes out of range.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private TimelineItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the local field count: one observed field, the footer binding, which appears as
    // local field 0 in onFieldChange.
    super(bindingComponent, root, 1
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[7]
        , (FooterItemBinding) bindings[6]
        , (TextView) bindings[4]
        , (CardView) bindings[0]
        , (TextView) bindings[3]
        );
    // The tags set on bound views are cleared once mapping has found them.
    this.iconView.setTag(null);
    setContainedBinding(this.layoutContent);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView5 = (HeaderItemBinding) bindings[5];
    setContainedBinding(this.mboundView5);
    this.noteText.setTag(null);
    this.root.setTag(null);
    this.textView.setTag(null);
    setRootTag(root);
    // A full invalidation at the end of construction means the first pass binds everything, even
    // if no setter has run yet.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigned rather than OR-ed: 0x10 on its own already selects every group in
        // executeBindings, so any earlier bits would add nothing.
        mDirtyFlags = 0x10L;
    }
    // The included bindings are invalidated as well, so they also redo all their expressions on
    // the next pass.
    mboundView5.invalidateAll();
    layoutContent.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reports pending work if this binding or either included binding has unapplied changes;
        // the 0x1 bit set by footer notifications also counts here.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mboundView5.hasPendingBindings()) {
        return true;
    }
    if (layoutContent.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // For an unknown id, variableSet stays false, so the caller can tell that this variable does
    // not belong to this layout.
    if (BR.model == variableId) {
      setModel((TimelineUiModel) variable);
    }
    else if (BR.position == variableId) {
      // This is an unboxing cast: a null value for position throws NullPointerException.
      setPosition((int) variable);
    }
    else if (BR.presenter == variableId) {
      setPresenter((TimelineCardBinder) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable TimelineUiModel Model) {
    this.mModel = Model;
    synchronized(this) {
        // Setting only 0x2 makes the next pass recompute model-derived values; the position and
        // presenter pushes are skipped unless their own bits are set too.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  public void setPosition(int Position) {
    this.mPosition = Position;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.position);
    super.requestRebind();
  }

  public void setPresenter(@Nullable TimelineCardBinder Presenter) {
    this.mPresenter = Presenter;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the footer binding; no other local field is registered, so any other id
    // reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeContentBinding((FooterItemBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeContentBinding(FooterItemBinding ContentBinding, int fieldId) {
    // Only a change reported as BR._all on the footer marks this binding dirty; returning true
    // reports the change as relevant.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshotting and clearing under the lock means a setter that runs during this pass sets bits
    // for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    TimelineUiModel Model = mModel;
    int modelContentColorCategorySecondaryTitle = 0;
    FooterUiModel modelFooterUiModel = null;
    String modelBodyCaption = null;
    HeaderUiModel modelHeaderUiModel = null;
    String modelValueString = null;
    TimelineColorCategory modelContentColorCategory = null;
    String modelBodyTitle = null;
    // Each variable is read once into a local, so every view in this pass sees the same values.
    int position = mPosition;
    TimelineCardBinder presenter = mPresenter;

    // 0x12: the model changed or everything is invalid
    if ((dirtyFlags & 0x12L) != 0) {
    // With a null model, every derived value stays null or 0, and these defaults are still pushed
    // below, setting the texts to null and passing 0 as the colour argument.
    if (Model != null) {
        modelBodyCaption = Model.getBodyCaption();
        modelContentColorCategory = Model.getColorCategory();
        modelBodyTitle = Model.getBodyTitle();
        modelValueString = Model.getValueString();
        modelHeaderUiModel = Model.getHeaderUiModel();
        modelFooterUiModel = Model.getFooterUiModel();
    }

    if (modelContentColorCategory != null) {
        modelContentColorCategorySecondaryTitle = modelContentColorCategory.getSecondaryTitle();
    }
        }

        if ((dirtyFlags & 0x12L) != 0) {
            TimelineBindingAdaptersKt.loadImage(this.iconView, modelBodyCaption);
            this.layoutContent.setFooterModel(modelFooterUiModel);
            this.layoutContent.setTimelineModel(Model);
            this.mboundView5.setHeaderModel(modelHeaderUiModel);
            this.mboundView5.setTimelineModel(Model);
            TextViewBindingAdapter.setText(this.noteText, modelValueString);
            TextViewBindingAdapter.setText(this.textView, modelBodyTitle);
            TimelineBindingAdaptersKt.setTextColorResource(this.textView, modelContentColorCategorySecondaryTitle);
        }
        // Example: after setPosition alone, dirtyFlags is 0x4; 0x4 & 0x12 is 0, so the model
        // values are skipped, while 0x4 & 0x14 is 0x4, so the new position reaches both includes.
        if ((dirtyFlags & 0x14L) != 0) {
            this.layoutContent.setPosition(position);
            this.mboundView5.setPosition(position);
        }
        // The presenter goes to the footer only; the header gets the model and position but no
        // listener.
        if ((dirtyFlags & 0x18L) != 0) {
            this.layoutContent.setListener(presenter);
        }
        // The included bindings run now, after their variables were set above, so header and
        // footer update in the same pass as this card.
        executeBindingsOn(this.mboundView5);
        executeBindingsOn(this.layoutContent);
    }
}
