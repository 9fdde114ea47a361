/*
 * Answers data-binding lookups for this module and lists the mappers of the modules it depends on.
 * Its own tables are empty, so both getDataBinder calls return null and getLayoutId returns 0,
 * leaving all real bindings to the mappers returned by collectDependencies.
 */
package com.dordevan.biometrics;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keyed by layout id; SparseIntArray.get yields 0 for an absent key, and nothing is put here, so
   * every lookup reads 0.
   */
  private static final SparseIntArray viewTagFlags = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 11 equals the eleven mappers added below, so the list never grows; each call builds
    // fresh instances in this fixed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordevan.branding.DataBinderMapperImpl());
    result.add(new com.dordevan.media.DataBinderMapperImpl());
    result.add(new com.dordevan.strings.DataBinderMapperImpl());
    result.add(new com.dordevan.views.DataBinderMapperImpl());
    result.add(new com.britezo.analytics.DataBinderMapperImpl());
    result.add(new com.britezo.encryption.DataBinderMapperImpl());
    result.add(new com.britezo.facebooksdkwrapper.DataBinderMapperImpl());
    result.add(new com.britezo.fonts.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.data.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int previousFlag = viewTagFlags.get(layoutId);
    // Only a positive flag demands a tag; with the flag at 0 the check is skipped, and null means
    // this module has no binding for the layout.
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
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(0);
  }
}
