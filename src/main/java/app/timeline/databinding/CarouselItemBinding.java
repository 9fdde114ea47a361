package app.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.britezo.ovia.timeline.ui.viewholders.TimelineBindingAdaptersKt;
import com.britezo.ovia.timeline.uimodel.CarouselItemModel;

import com.britezo.pregnancy.R;

/**
 * Written for the build (the data binding compiler that made it is not part of this build): the
 * binding of carousel_item.xml, one page of a timeline card's carousel. It shows the item's image
 * and teaser text and dims the whole page to itemAlpha (CarouselPagerAdapter sets 1 for the current
 * page, 0.3 for the others). Slots: 0 root, 1 image, 2 teaser text.
 */
public class CarouselItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView teaserText;

    @Nullable
    private CarouselItemModel item;

    private float itemAlpha = 1f;

    private boolean dirty;

    public CarouselItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private CarouselItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (ImageView) bindings[1];
        this.teaserText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.carousel_item, parent, false);
        if (attachToParent && parent != null) parent.addView(root);
        return new CarouselItemBinding(DataBindingUtil.getDefaultComponent(), root);
    }

    public void setItem(@Nullable CarouselItemModel item) {
        this.item = item;
        invalidateAll();
    }

    @Nullable
    public CarouselItemModel getItem() {
        return item;
    }

    public void setItemAlpha(float itemAlpha) {
        this.itemAlpha = itemAlpha;
        invalidateAll();
    }

    public float getItemAlpha() {
        return itemAlpha;
    }

    /** Its variables have no ids in BR, so it takes none by id. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        CarouselItemModel current;
        float alpha;
        synchronized (this) {
            dirty = false;
            current = item;
            alpha = itemAlpha;
        }
        getRoot().setAlpha(alpha);
        TimelineBindingAdaptersKt.bindCarouselImage(imageView, current);
        teaserText.setText(current != null ? current.getTeaser() : null);
    }
}
