/*
 * Resolves data bindings for this module by delegation. It owns no layouts, so getDataBinder
 * returns null for any layout id and getLayoutId returns 0 for any tag. collectDependencies
 * supplies thirteen mappers, in a fixed order, that a caller combining mappers can query instead.
 */
package com.dordevan.checklists;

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
   * Empty from construction, so the tag rule below never applies to any id.
   */
  private static final SparseIntArray viewTagFlags = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 13 equals the thirteen add calls, so no resize happens while filling.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(13);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordevan.branding.DataBinderMapperImpl());
    result.add(new com.dordevan.media.DataBinderMapperImpl());
    result.add(new com.dordevan.strings.DataBinderMapperImpl());
    result.add(new com.dordevan.views.DataBinderMapperImpl());
    result.add(new com.britezo.analytics.DataBinderMapperImpl());
    result.add(new com.britezo.encryption.DataBinderMapperImpl());
    result.add(new com.britezo.facebooksdkwrapper.DataBinderMapperImpl());
    result.add(new com.britezo.fonts.DataBinderMapperImpl());
    result.add(new com.britezo.layoutapi.data.DataBinderMapperImpl());
    result.add(new com.britezo.layoutapi.presentation.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.data.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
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
    // Guards views[0]; for example, a zero-length array returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int previousFlag = viewTagFlags.get(layoutId);
    if(previousFlag > 0) {
      // Only the first view's tag is checked, and only when the layout's flag is positive.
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
    // Example: getLayoutId("layout/x_0") finds no entry in the empty map, gets null, and returns
    // 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIdsByName = new HashMap<String, Integer>(0);
  }
}
