/*
 * Serves this module's data-binding lookups but cannot answer them itself: binder calls return
 * null and getLayoutId returns 0. Resolution therefore relies on the four mappers from
 * collectDependencies.
 */
package com.dordevan.calendar;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray viewTagFlags = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Four mappers for capacity 4; a new list and new instances are made on every call, so one
    // caller's changes to the list do not reach another's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordevan.branding.DataBinderMapperImpl());
    result.add(new com.dordevan.strings.DataBinderMapperImpl());
    result.add(new com.britezo.fonts.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Reads 0 for any id, since the array is empty; a positive value would require the root view
    // to carry a tag.
    int previousFlag = viewTagFlags.get(layoutId);
    if(previousFlag > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int previousFlag = viewTagFlags.get(layoutId);
    if(previousFlag > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdsByName.get(tag);
    // Unboxing is guarded: a missing key gives null, which is mapped to 0 rather than causing a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(0);
  }
}
