/*
 * Maps the app's eight data-binding layouts to their generated binding classes and back.
 * getDataBinder turns a layout resource id into a local key from 1 to 8 through layoutIdByKey,
 * checks that the inflated root view carries the exact tag expected for that layout, and only then
 * builds the binding. getLayoutId does the reverse lookup, from tag to layout id, through
 * LayoutTagMap. Both tables and the tag strings in the switch must list the same layouts, or a
 * layout that one of them knows will fail in the others.
 */
package com.britezo.ovia;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.britezo.pregnancy.R;

import app.timeline.databinding.BodyItemBindingImpl;
import app.timeline.databinding.CardIconBinding;
import app.timeline.databinding.CarouselItemBinding;
import app.timeline.databinding.FooterItemBindingImpl;
import app.timeline.databinding.TimelineHeaderBinding;
import app.timeline.databinding.TimelineItemBinding;
import app.timeline.databinding.TimelineItemBinding2;
import app.timeline.databinding.WelcomeSlideBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * SparseIntArray.get returns 0 for a missing key, so the local keys start at 1 and 0 means the
     * layout is not handled by this mapper.
     */
    private static final SparseIntArray layoutIdByKey = new SparseIntArray(8);

    static {
        layoutIdByKey.put(R.layout.carousel_item, 1);
        layoutIdByKey.put(R.layout.timeline_action_button, 2);
        layoutIdByKey.put(R.layout.timeline_item, 3);
        layoutIdByKey.put(R.layout.timeline_item_body, 4);
        layoutIdByKey.put(R.layout.timeline_item_footer, 5);
        layoutIdByKey.put(R.layout.timeline_item_header, 6);
        layoutIdByKey.put(R.layout.timeline_ovation_item, 7);
        layoutIdByKey.put(R.layout.welcome_slide, 8);
    }

    @Override
    public List collectDependencies() {
        // The base adapters mapper is the only dependency, so lookups this mapper cannot answer
        // can be served by it instead.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.timeline_item gives key 3, and with the tag
        // "layout/timeline_item_0" the result is a TimelineItemBinding; an unknown layout id gives
        // 0 and falls through to null.
        int localizedLayoutId = layoutIdByKey.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The tag is required because it is what confirms the view really came from the
            // expected layout; an untagged view fails here rather than being bound to the wrong
            // class.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case 1: {
                    // The tag must equal the string exactly; any other value throws with the
                    // layout name and the tag received.
                    if("layout/carousel_item_0".equals(tag)) {
                        return new CarouselItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for carousel_item is invalid. Received: " + tag);
                }
                case 2: {
                    // Binding class names do not always follow layout names:
                    // timeline_action_button builds CardIconBinding and timeline_ovation_item
                    // builds TimelineItemBinding2, so renaming a class means editing the matching
                    // case.
                    if("layout/timeline_action_button_0".equals(tag)) {
                        return new CardIconBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for timeline_action_button is invalid. Received: " + tag);
                }
                case 3: {
                    if("layout/timeline_item_0".equals(tag)) {
                        return new TimelineItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for timeline_item is invalid. Received: " + tag);
                }
                case 4: {
                    if("layout/timeline_item_body_0".equals(tag)) {
                        return new BodyItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for timeline_item_body is invalid. Received: " + tag);
                }
                case 5: {
                    if("layout/timeline_item_footer_0".equals(tag)) {
                        return new FooterItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for timeline_item_footer is invalid. Received: " + tag);
                }
                case 6: {
                    if("layout/timeline_item_header_0".equals(tag)) {
                        return new TimelineHeaderBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for timeline_item_header is invalid. Received: " + tag);
                }
                case 7: {
                    if("layout/timeline_ovation_item_0".equals(tag)) {
                        return new TimelineItemBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for timeline_ovation_item is invalid. Received: " + tag);
                }
                case 8: {
                    if("layout/welcome_slide_0".equals(tag)) {
                        return new WelcomeSlideBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for welcome_slide is invalid. Received: " + tag);
                }
            }
        }
        // Null tells the caller this mapper has no binding for the layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdByKey.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked; for every layout in this mapper the method
            // still ends by returning null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag yields 0, the same value as a tag that is not in the map.
        if(tag == null) {
            return 0;
        }
        Integer tmpVal = (Integer) LayoutTagMap.tagToLayoutId.get(tag);
        // For example, "layout/welcome_slide_0" returns R.layout.welcome_slide, and any unlisted
        // tag returns 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No binding id names are kept here; null lets the dependency mappers resolve the id.
        return null;
    }

    /**
     * The map sits in a nested holder class, so it is filled when tagToLayoutId is first read
     * rather than when the outer class loads; its keys must match the tag strings checked in
     * getDataBinder.
     */
    private static abstract class LayoutTagMap {
        static final HashMap tagToLayoutId = new HashMap(8);

        static {
            tagToLayoutId.put("layout/carousel_item_0", R.layout.carousel_item);
            tagToLayoutId.put("layout/timeline_action_button_0", R.layout.timeline_action_button);
            tagToLayoutId.put("layout/timeline_item_0", R.layout.timeline_item);
            tagToLayoutId.put("layout/timeline_item_body_0", R.layout.timeline_item_body);
            tagToLayoutId.put("layout/timeline_item_footer_0", R.layout.timeline_item_footer);
            tagToLayoutId.put("layout/timeline_item_header_0", R.layout.timeline_item_header);
            tagToLayoutId.put("layout/timeline_ovation_item_0", R.layout.timeline_ovation_item);
            tagToLayoutId.put("layout/welcome_slide_0", R.layout.welcome_slide);
        }
    }
}
