/*
 * Implements a data binding mapper with no layouts or binding tags, using only the base adapters
 * mapper as a dependency. Every binder call returns null and every tag lookup returns 0, since
 * both static tables start empty and nothing in the class fills them.
 */
package com.britezo.encryption;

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
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // The exception is reachable only for a layout id mapped to a positive value in layoutIds,
        // and none are mapped here.
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // The same rule applies to arrays: a null or empty array skips the tag test, and so does
        // an unregistered layout id.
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

    private static class NameIdLookup {
        static final HashMap<String, Integer> nameToId = new HashMap<>(0);
    }
}
