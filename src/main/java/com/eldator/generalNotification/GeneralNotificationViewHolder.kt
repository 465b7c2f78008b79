/*
 * Binds one general notification to a list row. The row shows the message text with web links and
 * an optional "Read More" cut, an optional attachment image with a download button, and a tinted
 * message background. bind sets the data-binding models first. It then lets addReadMore shorten
 * the text before Linkify scans it, and forwards download taps to the caller's listener with the
 * row's adapter position.
 */
package com.eldator.generalNotification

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
import com.bumptech.glide.Glide
import com.eldator.notifications.helpers.OnRecyclerItemClickListener
import com.eldator.topschool.R
import com.eldator.topschool.databinding.ListItemGeneralNotificationBinding

class GeneralNotificationViewHolder constructor(private val binding: ListItemGeneralNotificationBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(genNotificationModel: GeneralNotificationModel, listener: OnRecyclerItemClickListener.OnItemClickListener) {
        binding.model = genNotificationModel
        binding.layoutGenAttachment.model = genNotificationModel
        // Linkify runs after the cut, so URLs beyond the first 400 characters stay unlinked until
        // the full text is shown.
        addReadMore(genNotificationModel.message, binding.txtMessage)
        Linkify.addLinks(binding.txtMessage, Linkify.WEB_URLS)

        val genNotificationAttachment=genNotificationModel.attachment

        // Both branches set visibility because rows are recycled; without the GONE branch a row
        // could keep showing a previous item's attachment.
        if (genNotificationAttachment.isNullOrEmpty()) {
            binding.layoutGenAttachment.root.visibility = View.GONE
        } else {
            binding.layoutGenAttachment.root.visibility = View.VISIBLE
            binding.layoutGenAttachment.layoutDownload.visibility = View.VISIBLE
            // binding.model is the model set above, so this loads the same attachment that was
            // just checked.
            Glide.with(binding.root.context).load(binding.model?.attachment).into(binding.layoutGenAttachment.genNotImageview)
            binding.layoutGenAttachment.layoutDownload.setOnClickListener {
                listener.onItemClick(binding.layoutGenAttachment.layoutDownload, adapterPosition)
            }
        }

        // The background of layoutMessage must be a GradientDrawable, or this cast throws.
        val drawable = binding.layoutMessage.background as GradientDrawable
        drawable.setColor(
            ContextCompat.getColor(
                binding.root.context,
                R.color.lightgreen
            )
        )
    }

    // Shortens long messages to 400 characters with a clickable "Read More" that shows the full text
    private fun addReadMore(message: String, txtMessage: TextView) {
        val readMoreClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Tapping replaces the shortened text with the full message and its web links, and
                // the span is gone after that.
                txtMessage.text = message
                Linkify.addLinks(txtMessage, Linkify.WEB_URLS)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(
                    txtMessage.rootView.context,
                    android.R.color.holo_blue_dark
                )
            }
        }
        val ss: SpannableString
        // Example: a 500-character message becomes its first 400 characters plus "... Read More",
        // 413 characters in all, and the span covers indexes 403 to 413, which is " Read More". A
        // message of exactly 400 characters is shown whole.
        if (message.length > 400) {
            ss = SpannableString(
                message.substring(
                    0,
                    400
                ) + "... Read More"
            )
            ss.setSpan(
                readMoreClickableSpan, ss.length - 10, ss.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            ss = SpannableString(message)
        }
        txtMessage.text = ss
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        txtMessage.movementMethod = LinkMovementMethod.getInstance()
    }
}
