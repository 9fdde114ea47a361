/*
 * Binds the coach_message layout for the data binding runtime. A layout id is first turned into a
 * local code by INTERNAL_LAYOUT_ID_LOOKUP. Only a known code goes on to the tag check, and only
 * the tag "layout/coach_message_0" yields a CoachingCardBindingImpl. getLayoutId goes the other
 * way, from that tag back to the layout id. Other layouts get null or 0.
 */
package com.dordevan.coaching;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import coaching.binding.CoachingCardBindingImpl;

import com.britezo.pregnancy.R;

/**
 * The data-binding mapper of the coaching module (what the data binding compiler generates for a
 * module; that compiler is not part of this build): its one binding layout, coach_message, is bound
 * by CoachingCardBindingImpl. The app's mappers list it among their dependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_COACHMESSAGE = 1;

    /**
     * SparseIntArray.get returns 0 for an absent key, so local codes start at 1 and 0 means the
     * layout is not mapped here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coach_message, LAYOUT_COACHMESSAGE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Example: a layout id missing from the lookup gives 0, skips the tag check and returns
        // null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == LAYOUT_COACHMESSAGE) {
                // The tag must match exactly; any other tag throws rather than returning null.
                if ("layout/coach_message_0".equals(tag)) {
                    return new CoachingCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for coach_message is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only the first view's tag is checked, and the result is null even for coach_message,
        // which has no multi-view binding here.
        if (localizedLayoutId > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No binding variable names are mapped, so every id gives null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag gives 0, as null does.
        Integer id = InnerLayoutIdLookup.sKeys.get(tag);
        return id == null ? 0 : id;
    }

    /**
     * This holder class is initialised only when getLayoutId first reads sKeys, not when the
     * mapper loads.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(1);

        static {
            sKeys.put("layout/coach_message_0", R.layout.coach_message);
        }
    }
}
