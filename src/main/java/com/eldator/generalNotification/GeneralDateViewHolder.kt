/*
 * Binds a date header row in a RecyclerView, writing the given notification model's message into
 * the header's date text view.
 */
package com.eldator.generalNotification

import androidx.recyclerview.widget.RecyclerView

import com.eldator.topschool.databinding.LayoutDateHeaderBinding

class GeneralDateViewHolder(private val binding: LayoutDateHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(generalNoticationModel: GeneralNotificationModel) {
        binding.txtDate.text = generalNoticationModel.message
    }
}
