/*
 * Maps this module's layouts to data binding classes. getLayoutId() turns a tag string into a
 * layout ID, and getDataBinder() turns a layout ID plus a tagged root view into a binding. The
 * only layout known here is timeline_item, bound by TimelineItemBindingImpl; other layouts yield
 * null or 0. collectDependencies() lists mappers from other modules for the data binding runtime
 * to consult.
 */
package com.dordevan.pregnancy;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.britezo.pregnancy.R;

import app.databinding.TimelineItemBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource ID to a local code. A missing key reads as 0, which means the layout is
   * not handled here.
   */
  private static final SparseIntArray layoutIdCodes = new SparseIntArray(1);
  static {
    layoutIdCodes.put(R.layout.timeline_item, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 10 matches the ten mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dordevan.adloader.DataBinderMapperImpl());
    result.add(new com.dordevan.coaching.DataBinderMapperImpl());
    result.add(new com.dordevan.weightchart.DataBinderMapperImpl());
    result.add(new com.britezo.layoutapi.presentation.DataBinderMapperImpl());
    result.add(new com.britezo.nativehealth.DataBinderMapperImpl());
    result.add(new com.britezo.nativehealth.data.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.DataBinderMapperImpl());
    result.add(new com.britezo.providerdirectory.datasource.DataBinderMapperImpl());
    result.add(new com.britezo.providerdirectory.presentation.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIdCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // A bound root view must carry its layout tag; an untagged view throws instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only this exact tag string is accepted; any other tag on this layout throws
          // IllegalArgumentException.
          if ("layout/timeline_baby_growing_item_0".equals(tag)) {
            return new TimelineItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for timeline_baby_growing_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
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
    // Example: the tag "layout/timeline_baby_growing_item_0" yields R.layout.timeline_item, and an
    // unknown tag yields 0.
    Integer tmpVal = LayoutTagLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Nested holder, so the map is built on the first use of getLayoutId() through Java's lazy class
   * initialization.
   */
  private static abstract class LayoutTagLookup {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(1);
    static {
      tagToLayoutId.put("layout/timeline_baby_growing_item_0", R.layout.timeline_item);
    }
  }
}
