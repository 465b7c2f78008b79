/*
 * Binds a date header row by showing the model's message text in the date label, so header models
 * carry their date in message.
 */
package com.eldator.notifications.adapters

import androidx.recyclerview.widget.RecyclerView
import com.eldator.notifications.models.NotificationModel
import com.eldator.topschool.databinding.LayoutDateHeaderBinding

class DateViewHolder(private val binding: LayoutDateHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(notificationModel: NotificationModel) {
        binding.txtDate.text = notificationModel.message
    }
}
