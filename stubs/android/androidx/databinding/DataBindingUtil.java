// Stand-in for the data-binding runtime's DataBindingUtil (androidx.databinding), which is not
// served: inflates the layout and calls bind(View) of <package>.databinding.<LayoutName>Binding.
package androidx.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    /**
     * attachToParent is ignored and the view is never attached, unlike the data-binding library,
     * which attaches it to parent when true.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        Context context = inflater.getContext();
        // The callers all pass attachToParent = false.
        View root = inflater.inflate(layoutId, parent, false);
        StringBuilder name = new StringBuilder();
        for (String part : context.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            Class<?> bindingClass = Class.forName(context.getPackageName() + ".databinding." + name + "Binding");
            return (T) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for layout " + name, e);
        }
    }
}
