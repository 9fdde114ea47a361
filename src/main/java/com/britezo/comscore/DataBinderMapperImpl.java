/*
 * Supplies a data binding mapper that holds no layouts or tags of its own and mainly gathers the
 * mappers of the nine modules it depends on. Binder requests return null without throwing because
 * the layout table is empty, and any tag lookup returns 0. Both getDataBinder overloads read the
 * shared static layoutIds table, while getLayoutId reads the map in the nested holder.
 */
package com.britezo.comscore;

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
        // Capacity 9 matches the nine adds below, and each call creates fresh mapper instances.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(9);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new com.dordevan.adloader.DataBinderMapperImpl());
        dependencies.add(new com.dordevan.branding.DataBinderMapperImpl());
        dependencies.add(new com.dordevan.media.DataBinderMapperImpl());
        dependencies.add(new com.britezo.analytics.DataBinderMapperImpl());
        dependencies.add(new com.britezo.encryption.DataBinderMapperImpl());
        dependencies.add(new com.britezo.facebooksdkwrapper.DataBinderMapperImpl());
        dependencies.add(new com.britezo.ovia.DataBinderMapperImpl());
        dependencies.add(new com.britezo.ovia.data.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // With layoutIds empty, get yields 0, so the left operand is false and view is never
        // dereferenced; even a null view returns null.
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
        // A null tag is rejected before the map lookup; because the map is empty, non-null tags
        // also end at the 0 return below.
        if (tag == null) {
            return 0;
        }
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
