package com.dordevan.strings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves no layouts itself; its only dependency is the base adapters mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // Throws only for a registered layout id with an untagged view; layoutIds is empty, so
        // this returns null without throwing.
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int layoutId) {
        if (viewArr != null && viewArr.length != 0 && layoutIds.get(layoutId) > 0 && viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String str) {
        // A null name and an unknown name both map to 0.
        if (str == null) {
            return 0;
        }
        Integer num = NameIdLookup.nameToId.get(str);
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    /**
     * Holder class: the map is created on first use in getLayoutId.
     */
    private static class NameIdLookup {
        static final HashMap<String, Integer> nameToId = new HashMap<>(0);
    }
}
