/*
 * Maps the dialog_pop_up_ad layout to its data-binding class. A layout resource ID is first turned
 * into a local index through layoutIds. The root view's tag must then match the expected tag
 * string before a DialogPopUpAdBinding is built around that view. getLayoutId does the reverse
 * lookup, from tag string to resource ID. collectDependencies returns two further mappers, so
 * other modules' layouts can be resolved alongside this one.
 */
package com.dordevan.adloader;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.britezo.pregnancy.R;

import bindings.DialogPopUpAdBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps resource ID to a local index; SparseIntArray.get gives 0 for any unregistered ID, which
   * both getDataBinder overloads treat as not handled and answer with null.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.dialog_pop_up_ad, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal the exact string registered for this layout; any other non-null tag
          // throws instead of returning null, so a mismatched layout fails loudly.
          if ("layout/dialog_pop_up_ad_0".equals(tag)) {
            return new DialogPopUpAdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pop_up_ad is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No case exists for multi-root layouts, so even a registered ID returns null here; only a
    // null tag on the first view throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unregistered tags both yield 0 rather than an exception.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private abstract static class LayoutTags {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(1);

    static {
      tagToLayoutId.put("layout/dialog_pop_up_ad_0", R.layout.dialog_pop_up_ad);
    }
  }
}
