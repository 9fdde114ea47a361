package com.dordevan.minuteclinic;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both lookup tables are empty, so this mapper resolves nothing itself and always returns null or
 * 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get yields 0 for a missing key, so the "> 0" tests below never pass.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 10 matches the ten mappers added below; each call builds fresh instances in
        // this order.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(10);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.dordevan.branding.DataBinderMapperImpl());
        arrayList.add(new com.dordevan.media.DataBinderMapperImpl());
        arrayList.add(new com.dordevan.views.DataBinderMapperImpl());
        arrayList.add(new com.britezo.analytics.DataBinderMapperImpl());
        arrayList.add(new com.britezo.encryption.DataBinderMapperImpl());
        arrayList.add(new com.britezo.facebooksdkwrapper.DataBinderMapperImpl());
        arrayList.add(new com.britezo.fonts.DataBinderMapperImpl());
        arrayList.add(new com.britezo.ovia.DataBinderMapperImpl());
        arrayList.add(new com.britezo.ovia.data.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int layoutId) {
        // A null or empty array skips the check; only the first view's tag is tested.
        if (viewArr != null && viewArr.length != 0 && layoutIds.get(layoutId) > 0 && viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String str) {
        if (str == null) {
            return 0;
        }
        Integer num = NameIdLookup.nameToId.get(str);
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    private static class NameIdLookup {
        static final HashMap<String, Integer> nameToId = new HashMap<>(0);
    }
}
