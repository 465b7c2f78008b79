/*
 * Binding for the attachment row: bind is the only way to create it, and the private constructor
 * looks up the image and download views once from the given root. The model is only stored for the
 * caller to read back; nothing here pushes it into the views.
 */
package com.eldator.topschool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.eldator.notifications.models.NotificationModel;
import com.eldator.topschool.R;

/**
 * Binding of layout_attachment, the attachment row included in list_item_notification.
 */
public class LayoutAttachmentBinding extends ViewDataBinding {

    public final ImageView imageView;
    public final LinearLayout layoutDownload;
    private NotificationModel mModel;

    private LayoutAttachmentBinding(View root) {
        super(root);
        imageView = root.findViewById(R.id.imageView);
        layoutDownload = root.findViewById(R.id.layoutDownload);
    }

    public static LayoutAttachmentBinding bind(View root) {
        return new LayoutAttachmentBinding(root);
    }

    public NotificationModel getModel() {
        return mModel;
    }

    public void setModel(NotificationModel model) {
        mModel = model;
    }
}
