/*
 * Serves as a data binding mapper that owns no layouts or tags and mostly aggregates the mappers
 * of ten modules. Binder lookups return null, tag lookups return 0 and id-to-name conversion
 * returns null. Both getDataBinder overloads read the static layoutIds table, while getLayoutId
 * reads the map in the nested holder, which the JVM initializes on first use.
 */
package com.dordevan.minuteclinic;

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
        // Capacity 10 equals the number of adds. The views mapper also lists the branding mapper,
        // so branding appears both directly and through views.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(10);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new com.dordevan.branding.DataBinderMapperImpl());
        dependencies.add(new com.dordevan.media.DataBinderMapperImpl());
        dependencies.add(new com.dordevan.views.DataBinderMapperImpl());
        dependencies.add(new com.britezo.analytics.DataBinderMapperImpl());
        dependencies.add(new com.britezo.encryption.DataBinderMapperImpl());
        dependencies.add(new com.britezo.facebooksdkwrapper.DataBinderMapperImpl());
        dependencies.add(new com.britezo.fonts.DataBinderMapperImpl());
        dependencies.add(new com.britezo.ovia.DataBinderMapperImpl());
        dependencies.add(new com.britezo.ovia.data.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // Reads views[0] only when the array is non-null and non-empty and the layout id is
        // registered, and no id is registered here.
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
        Integer layoutId = NameIdLookup.nameToId.get(tag);
        if (layoutId == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    private static class NameIdLookup {
        static final HashMap<String, Integer> nameToId = new HashMap<>(0);
    }
}
