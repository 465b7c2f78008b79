/*
 * Binding for the attachment row of a general notification: bind creates it from the row's root,
 * and the constructor looks up the image and download views once so callers reuse these fields
 * instead of searching again.
 */
package com.eldator.topschool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.eldator.generalNotification.GeneralNotificationModel;
import com.eldator.topschool.R;

/**
 * Binding of layout_gen_attachment, the attachment row included in list_item_general_notification.
 */
public class LayoutGenAttachmentBinding extends ViewDataBinding {

    public final ImageView genNotImageview;
    public final LinearLayout layoutDownload;
    private GeneralNotificationModel mModel;

    private LayoutGenAttachmentBinding(View root) {
        super(root);
        genNotImageview = root.findViewById(R.id.genNotImageview);
        layoutDownload = root.findViewById(R.id.layoutDownload);
    }

    public static LayoutGenAttachmentBinding bind(View root) {
        return new LayoutGenAttachmentBinding(root);
    }

    public GeneralNotificationModel getModel() {
        return mModel;
    }

    /**
     * Only stores the model; the views are not updated by this call.
     */
    public void setModel(GeneralNotificationModel model) {
        mModel = model;
    }
}
