// Stand-in for androidx.databinding.DataBindingUtil of the data binding runtime (served only by
// Google's repository): inflates or takes a layout's views and builds the binding generated for
// that layout, found through the app's DataBinderMapperImpl and the mappers it depends on.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static MergedDataBinderMapper sMapper;
    private static DataBindingComponent sDefaultComponent;

    private DataBindingUtil() {
    }

    /**
     * The modules whose mappers the app's mapper (com.britezo.pregnancy) and theirs list. While the
     * app's mapper is not in the build, each of these that is built is added by itself.
     */
    private static final String[] MODULES = {
            "com.dordevan.pregnancy", "com.dordevan.adloader", "com.dordevan.coaching", "com.dordevan.weightchart",
            "com.britezo.ovia", "com.britezo.ovia.data", "com.britezo.layoutapi.data",
            "com.britezo.layoutapi.presentation", "com.britezo.nativehealth", "com.britezo.nativehealth.data",
            "com.britezo.providerdirectory.datasource", "com.britezo.providerdirectory.presentation",
    };

    private static synchronized DataBinderMapper mapper() {
        if (sMapper == null) {
            sMapper = new MergedDataBinderMapper();
            // As the runtime's generated androidx.databinding.DataBinderMapperImpl: the app module's
            // mapper, which brings the mappers of the modules it depends on.
            if (!sMapper.addMapper("com.britezo.pregnancy")) {
                for (String module : MODULES) {
                    sMapper.addMapper(module);
                }
            }
        }
        return sMapper;
    }

    public static void setDefaultComponent(DataBindingComponent bindingComponent) {
        sDefaultComponent = bindingComponent;
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            int added = parent.getChildCount() - startChildren;
            if (added == 1) return bind(bindingComponent, parent.getChildAt(startChildren), layoutId);
            View[] children = new View[added];
            for (int i = 0; i < added; i++) children[i] = parent.getChildAt(startChildren + i);
            @SuppressWarnings("unchecked")
            T binding = (T) mapper().getDataBinder(bindingComponent, children, layoutId);
            return binding;
        }
        return bind(bindingComponent, view, layoutId);
    }

    /** The binding already made for the root, or one made from its "layout/..." tag; null when it has none. */
    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        T binding = getBinding(root);
        if (binding != null) return binding;
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        int layoutId = mapper().getLayoutId((String) tag);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return (T) mapper().getDataBinder(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) mapper().getDataBinder(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }
}
