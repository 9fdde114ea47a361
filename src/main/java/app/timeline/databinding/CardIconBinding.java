/*
 * Binds one action-bar icon through the standard data binding flow. mapBindings collects the root
 * into slot 0, and the constructor keeps it as iconView and schedules a first bind. setAction or
 * setVariable(BR.action) stores the action, sets the dirty flag under this object's lock and
 * requests a rebind. executeBindings clears the flag, then sets the drawable and tint from
 * whichever action is current.
 */
package app.timeline.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.ui.viewholders.TimelineBindingAdaptersKt;

import com.britezo.pregnancy.BR;

/**
 * Written for the build (the data binding compiler that made it is not part of this build): the
 * binding of timeline_action_button.xml, one button of a timeline card's action bar
 * (TimelineItemActionsBar sets its action). It shows the action's icon in the action's colour. Slot 0
 * is the root, the icon.
 */
public class CardIconBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;

    @Nullable
    private CardAction action;

    private boolean dirty;

    public CardIconBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough because the root is the only bound view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private CardIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.iconView = (ImageView) bindings[0];
        // The icon is also the root, so its layout tag is cleared here and setRootTag then stores
        // this binding on it.
        this.iconView.setTag(null);
        setRootTag(root);
        // dirty starts false, so this call makes the first frame bind.
        invalidateAll();
    }

    public void setAction(@Nullable CardAction action) {
        this.action = action;
        synchronized (this) {
            dirty = true;
        }
        // Observers of this binding hear of the change to BR.action before the rebind runs.
        notifyPropertyChanged(BR.action);
        requestRebind();
    }

    @Nullable
    public CardAction getAction() {
        return action;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only BR.action is accepted; any other id returns false and changes nothing.
        if (variableId == BR.action) {
            setAction((CardAction) value);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // Read once into a local, so the drawable and the tint come from the same action.
        CardAction action = this.action;
        // A null action leaves the previous icon and tint in place.
        if (action != null) {
            iconView.setImageDrawable(action.getIconDrawable(iconView.getContext()));
            TimelineBindingAdaptersKt.setImageTint(iconView, action.getColorOrDefault(iconView.getContext()));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (0 in the super call), so there is nothing to react
        // to.
        return false;
    }
}
