/*
 * Acts as this module's data-binding mapper while defining no bindings. getDataBinder returns null
 * for any layout once the tag check passes, getLayoutId returns 0, and collectDependencies returns
 * ten mappers for a combining caller to consult.
 */
package com.dordevan.ralrimex;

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
   * Flags by layout id; left empty, so every get returns 0.
   */
  private static final SparseIntArray viewTagFlags = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 10 for the ten adds below, so the backing array is sized once.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordevan.adloader.DataBinderMapperImpl());
    result.add(new com.dordevan.branding.DataBinderMapperImpl());
    result.add(new com.dordevan.media.DataBinderMapperImpl());
    result.add(new com.dordevan.views.DataBinderMapperImpl());
    result.add(new com.britezo.analytics.DataBinderMapperImpl());
    result.add(new com.britezo.encryption.DataBinderMapperImpl());
    result.add(new com.britezo.facebooksdkwrapper.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.data.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int previousFlag = viewTagFlags.get(layoutId);
    // Flag 0 skips the tag check. For example, layoutId 5 reads 0 and the call returns null
    // without touching view, so even a null view passes.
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
    // The same rule applies to arrays: only views[0] must be tagged, and only when the layout is
    // flagged.
    if(previousFlag > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdsByName.get(tag);
    // Any tag, for example "main", misses the empty map and yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(0);
  }
}
