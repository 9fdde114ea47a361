package com.britezo.comscore;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Aggregates nine mappers and registers no layouts or names of its own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 9 matches the nine add calls; keep the two in step.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(9);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.dordevan.adloader.DataBinderMapperImpl());
        arrayList.add(new com.dordevan.branding.DataBinderMapperImpl());
        arrayList.add(new com.dordevan.media.DataBinderMapperImpl());
        arrayList.add(new com.britezo.analytics.DataBinderMapperImpl());
        arrayList.add(new com.britezo.encryption.DataBinderMapperImpl());
        arrayList.add(new com.britezo.facebooksdkwrapper.DataBinderMapperImpl());
        arrayList.add(new com.britezo.ovia.DataBinderMapperImpl());
        arrayList.add(new com.britezo.ovia.data.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // The tag check depends on a positive layoutIds entry, which an empty SparseIntArray never
        // returns.
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int layoutId) {
        // Checks only the first view and skips null or empty arrays.
        if (viewArr != null && viewArr.length != 0 && layoutIds.get(layoutId) > 0 && viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String str) {
        // A null name returns 0 before the map is touched, so HashMap.get never sees null.
        if (str == null) {
            return 0;
        }
        Integer num = NameIdLookup.nameToId.get(str);
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    private static class NameIdLookup {
        static final HashMap<String, Integer> nameToId = new HashMap<>(0);
    }
}
