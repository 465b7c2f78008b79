// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding), which is not
// served: holds the root view of a binding.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
