/*
 * Data binding mapper that binds no layouts of its own. Its tag table and layout-id map are both
 * empty, so every binder lookup returns null and every id lookup returns 0. The mappers listed in
 * collectDependencies are the ones the data binding library also consults.
 */
package com.britezo.pregnancy;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a tag flag. It is created empty, so get returns 0 for every id.
     */
    private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

    @Override
    public List collectDependencies() {
      // Capacity 8 matches the eight mappers added below.
      List result = new ArrayList(8);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.dordevan.adloader.DataBinderMapperImpl());
      result.add(new com.dordevan.pregnancy.DataBinderMapperImpl());
      result.add(new com.britezo.layoutapi.presentation.DataBinderMapperImpl());
      result.add(new com.britezo.nativehealth.DataBinderMapperImpl());
      result.add(new com.britezo.nativehealth.data.DataBinderMapperImpl());
      result.add(new com.britezo.ovia.DataBinderMapperImpl());
      result.add(new com.britezo.providerdirectory.presentation.DataBinderMapperImpl());
      return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // A missing id yields 0, so with the empty table this always takes the else branch and
      // returns null.
      int tag = tagRequiredLayouts.get(layoutId);
      if (tag > 0) {
        if(view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      } else {
        return null;
      }
      return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
        int layoutId) {
      // Null or empty arrays return null before views[0] is read, which would otherwise fail.
      if(views == null || views.length == 0) {
        return null;
      }
      int tag = tagRequiredLayouts.get(layoutId);
      if (tag > 0) {
        if(views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      } else {
        return null;
      }
      return null;
    }

    @Override
    public int getLayoutId(String key) {
      // 0 is the not-found result for both a null key and an unknown key.
      if (key == null) {
        return 0;
      }
      Integer tmpVal = (Integer) LayoutIdMap.ids.get(key);
      if (tmpVal != null) {
        return tmpVal;
      }
      return 0;
    }

    private static abstract class LayoutIdMap {
      /**
       * Raw map from layout key to layout id, created empty. The cast in getLayoutId relies on
       * every value being an Integer.
       */
      static final HashMap ids = new HashMap(0);
    }

  }
