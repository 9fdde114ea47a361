/*
 * Backs a data binding mapper for a module with no bound layouts, depending only on the base
 * adapters mapper. Its lookups fail softly, giving null for binder requests and 0 for tags,
 * because layoutIds and nameToId are created empty and left untouched here.
 */
package com.dordevan.strings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Sized for exactly the one dependency added next.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // getTag is checked only for layouts present in layoutIds, so an unknown id never throws.
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An absent key makes HashMap.get return null, and the check below maps that to 0.
        Integer layoutId = NameIdLookup.nameToId.get(tag);
        if (layoutId == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    private static class NameIdLookup {
        static final HashMap<String, Integer> nameToId = new HashMap<>(0);
    }
}
