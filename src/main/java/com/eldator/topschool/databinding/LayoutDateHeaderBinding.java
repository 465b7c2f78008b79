/*
 * Binding for a date header row: bind wraps the root and looks up its single text view once, so
 * callers set the date text through txtDate.
 */
package com.eldator.topschool.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.eldator.topschool.R;

/**
 * Binding of layout_date_header.
 */
public class LayoutDateHeaderBinding extends ViewDataBinding {

    public final TextView txtDate;

    private LayoutDateHeaderBinding(View root) {
        super(root);
        txtDate = root.findViewById(R.id.txtDate);
    }

    public static LayoutDateHeaderBinding bind(View root) {
        return new LayoutDateHeaderBinding(root);
    }
}
