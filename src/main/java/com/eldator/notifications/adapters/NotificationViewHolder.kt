/*
 * Binds one notification row: it sets the binding models, shows the message clipped at 400
 * characters with a tappable read-more link, links web URLs, shows or hides the attachment block
 * and labels and colours the row by notification type. Taps on the download area go to the
 * listener given to bind, with the row's adapter position.
 */
package com.eldator.notifications.adapters

import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.eldator.notifications.helpers.OnRecyclerItemClickListener
import com.eldator.notifications.models.NotificationModel
import com.eldator.topschool.R
import com.eldator.topschool.databinding.ListItemNotificationBinding

class NotificationViewHolder(private val binding: ListItemNotificationBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        notificationModel: NotificationModel,
        listener: OnRecyclerItemClickListener.OnItemClickListener
    ) {
        binding.model = notificationModel
        binding.layoutAttachment.model = notificationModel

        addReadMore(notificationModel.message, binding.txtMessage)
        Linkify.addLinks(binding.txtMessage, Linkify.WEB_URLS)

        // A null or empty attachment hides the whole attachment block and its image; otherwise the
        // block, image and download area are shown.
        if (notificationModel.attachment.isNullOrEmpty()) {
            binding.layoutAttachment.root.visibility = View.GONE
            binding.layoutAttachment.imageView.visibility = View.GONE
        } else {
            binding.layoutAttachment.root.visibility = View.VISIBLE
            binding.layoutAttachment.imageView.visibility = View.VISIBLE
            binding.layoutAttachment.layoutDownload.visibility = View.VISIBLE
            binding.layoutAttachment.layoutDownload.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // adapterPosition is read at tap time, so it gives the row's position then,
                    // not at bind.
                    listener.onItemClick(binding.layoutAttachment.layoutDownload, adapterPosition)
                }
            })
        }
        // Both backgrounds must be GradientDrawable shapes, or these casts throw; their fill
        // colour is set below to match the type.
        val drawableMessage = binding.layoutMessage.background as GradientDrawable
        val drawableAttachment = binding.layoutAttachment.root.background as GradientDrawable

        // Types 1 and 6 count as homework, 2 as announcement, and 3, 7, 8, 11, 21, 100 and 101 as
        // student specific, each with its own label and colour.
        when (notificationModel.notificationType) {
            1, 6 -> {
                binding.txtMessageType.text = "Homework"
                drawableMessage.setColor(ContextCompat.getColor(binding.root.context,R.color.homeWork))
                drawableAttachment.setColor(ContextCompat.getColor(binding.root.context,R.color.homeWork))
            }
            2 -> {
                binding.txtMessageType.text = "Announcement"
                drawableMessage.setColor(ContextCompat.getColor(binding.root.context,R.color.announcement))
                drawableAttachment.setColor(ContextCompat.getColor(binding.root.context,R.color.announcement))
            }

            3, 7, 8, 11, 21, 100, 101 -> {
                binding.txtMessageType.text = "Student Specific"
                drawableMessage.setColor(ContextCompat.getColor(binding.root.context,R.color.student))
                drawableAttachment.setColor(ContextCompat.getColor(binding.root.context,R.color.student))
            }

        }
    }

    private fun addReadMore(text: String, textView: TextView) {
        val ss: SpannableString
        val clickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Shows the full message with its web links, so the read-more link is gone after
                // one tap.
                textView.text = text
                Linkify.addLinks(textView, Linkify.WEB_URLS)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false

                ds.color = ContextCompat.getColor(
                    textView.rootView.context,
                    android.R.color.holo_blue_dark
                )

            }
        }

        // Only text over 400 characters is clipped: for 500 characters the first 400 plus the
        // 13-character suffix give 413, and the span covers 403 to 413, the last 10 characters,
        // which are the space and "Read More".
        if (text.length > 400) {
            val readMoreText = "... Read More"
            val slice = text.slice(0..399)
            ss = SpannableString(slice + readMoreText)
            ss.setSpan(clickable, ss.length - 10, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            ss = SpannableString(text)
        }
        textView.text = ss
        // LinkMovementMethod is needed so taps on the read-more span and the URL links reach their
        // handlers.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
