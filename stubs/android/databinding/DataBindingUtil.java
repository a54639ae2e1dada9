// Stand-in for the data-binding library's android.databinding.DataBindingUtil: inflates or binds a
// layout and returns the binding made for it by the app's DataBinderMapperImpl (and the mappers
// that one names as its dependencies), found by name as the build tool's generated code does.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    private static final String APP_MAPPER = "com.galrero.pbmobile.DataBinderMapperImpl";
    private static List<DataBinderMapper> sMappers;

    private static synchronized List<DataBinderMapper> mappers() {
        if (sMappers == null) {
            List<DataBinderMapper> all = new ArrayList<>();
            try { // the app's own mapper, as the generated android.databinding.DataBinderMapperImpl names it
                collect((DataBinderMapper) Class.forName(APP_MAPPER).getConstructor().newInstance(), all);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no data-binding mapper " + APP_MAPPER, e);
            }
            sMappers = all;
        }
        return sMappers;
    }

    private static void collect(DataBinderMapper mapper, List<DataBinderMapper> into) {
        for (DataBinderMapper m : into) if (m.getClass() == mapper.getClass()) return;
        into.add(mapper);
        for (DataBinderMapper dep : mapper.collectDependencies()) collect(dep, into);
    }

    /** The app sets no default binding component. */
    public static DataBindingComponent getDefaultComponent() {
        // This always returns null and the stub has no setter, unlike the library, which returns
        // whatever component was last set through setDefaultComponent.
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent bindingComponent) {
        int start = attachToParent && parent != null ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Only the first view the inflation added is bound here. The library, when a layout adds
        // several root views to the parent, binds them all through the View[] getDataBinder
        // instead.
        if (attachToParent && parent != null) view = parent.getChildAt(start);
        return bind(bindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(getDefaultComponent(), content.getChildAt(0), layoutId);
    }

    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) return cast(existing);
        for (DataBinderMapper m : mappers()) {
            ViewDataBinding b = m.getDataBinder(bindingComponent, root, layoutId);
            if (b != null) return cast(b);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T cast(ViewDataBinding binding) {
        return (T) binding;
    }
}
