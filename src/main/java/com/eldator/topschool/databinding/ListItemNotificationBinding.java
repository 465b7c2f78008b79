/*
 * Binding for one notification list item: bind looks up the message, message-type and
 * message-layout views once and wraps the included layoutAttachment view in its own
 * LayoutAttachmentBinding. The model set here is kept only in this binding; the nested attachment
 * binding holds its own model, which setModel leaves unchanged.
 */
package com.eldator.topschool.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.eldator.notifications.models.NotificationModel;
import com.eldator.topschool.R;

/**
 * Binding of list_item_notification.
 */
public class ListItemNotificationBinding extends ViewDataBinding {

    public final TextView txtMessage;
    public final TextView txtMessageType;
    public final LinearLayout layoutMessage;
    public final LayoutAttachmentBinding layoutAttachment;
    private NotificationModel mModel;

    private ListItemNotificationBinding(View root) {
        super(root);
        txtMessage = root.findViewById(R.id.txtMessage);
        txtMessageType = root.findViewById(R.id.txtMessageType);
        layoutMessage = root.findViewById(R.id.layoutMessage);
        layoutAttachment = LayoutAttachmentBinding.bind(root.findViewById(R.id.layoutAttachment));
    }

    public static ListItemNotificationBinding bind(View root) {
        return new ListItemNotificationBinding(root);
    }

    public NotificationModel getModel() {
        return mModel;
    }

    public void setModel(NotificationModel model) {
        mModel = model;
    }
}
