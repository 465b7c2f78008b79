/*
 * Binding for one general notification list item: bind finds the message text and message layout
 * in the root and builds the nested attachment binding from the included layoutGenAttachment view,
 * so callers reach the attachment views through layoutGenAttachment.
 */
package com.eldator.topschool.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.eldator.generalNotification.GeneralNotificationModel;
import com.eldator.topschool.R;

/**
 * Binding of list_item_general_notification.
 */
public class ListItemGeneralNotificationBinding extends ViewDataBinding {

    public final TextView txtMessage;
    public final LinearLayout layoutMessage;
    public final LayoutGenAttachmentBinding layoutGenAttachment;
    private GeneralNotificationModel mModel;

    private ListItemGeneralNotificationBinding(View root) {
        super(root);
        txtMessage = root.findViewById(R.id.txtMessage);
        layoutMessage = root.findViewById(R.id.layoutMessage);
        // The include's root view is passed on, so the attachment ids resolve inside that row
        // rather than across the whole item.
        layoutGenAttachment = LayoutGenAttachmentBinding.bind(root.findViewById(R.id.layoutGenAttachment));
    }

    public static ListItemGeneralNotificationBinding bind(View root) {
        return new ListItemGeneralNotificationBinding(root);
    }

    public GeneralNotificationModel getModel() {
        return mModel;
    }

    public void setModel(GeneralNotificationModel model) {
        mModel = model;
    }
}
