/*
 * Handles push messages from Firebase Cloud Messaging. onMessageReceived passes only the data
 * payload to the static handleMessage, which other code can also call with its own map and
 * context.
 */
package com.eldator.notifications.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.eldator.generalNotification.GeneralNotificationsActivity
import com.eldator.notifications.NotificationsActivity
import com.eldator.notifications.workers.StatusUpdateWorker
import com.eldator.topschool.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the school's push messages.
 */
class TopSchoolMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        handleMessage(this, remoteMessage.data)
    }

    companion object {
        private const val CHANNEL_ID = "notifications"

        /**
         * Reports the message as delivered, tells open screens to reload, and posts a system
         * notification that opens the general or the individual list. Messages without userId are
         * ignored.
         */
        @JvmStatic
        fun handleMessage(context: Context, data: Map<String, String>) {
            // Without userId the method returns before it queues a job, sends a broadcast or posts
            // a notification.
            val userId = data["userId"] ?: return
            // schoolId and notificationId are copied as received, so the worker gets null for
            // either one the message lacks.
            val input = Data.Builder()
                .putString("userId", userId)
                .putString("schoolId", data["schoolId"])
                .putString("notificationId", data["notificationId"])
                .build()
            // WorkManager runs the one-time job in the background, outside this call and the
            // service's lifetime.
            WorkManager.getInstance(context)
                .enqueue(OneTimeWorkRequest.Builder(StatusUpdateWorker::class.java).setInputData(input).build())
            // Only receivers registered with LocalBroadcastManager for the action newNotification
            // in this process get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("newNotification"))

            // Only the exact type general opens the general list, with FROM_GCM set; any other or
            // missing type opens NotificationsActivity.
            val intent = if (data["type"] == "general") {
                Intent(context, GeneralNotificationsActivity::class.java).putExtra("FROM_GCM", "GCM_MESSAGE")
            } else {
                Intent(context, NotificationsActivity::class.java)
            }
            // NEW_TASK is required because the context may be a service rather than an activity.
            intent.putExtra("USER_ID", userId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 0 means later messages reuse the PendingIntent for the same screen and
            // overwrite its USER_ID extra.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist from Android 8.0 on; creating one whose id already exists adds no
            // second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_menu), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.messages_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(data["message"])
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
            // notificationId 42 gives id 42 and replaces an earlier notification 42; a missing or
            // non-numeric value such as abc gives 0.
            manager.notify(data["notificationId"]?.toIntOrNull() ?: 0, notification)
        }
    }
}
