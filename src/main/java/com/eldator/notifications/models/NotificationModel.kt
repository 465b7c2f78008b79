/*
 * Holds one notification for display and orders by currentTime alone, so a sorted list runs oldest
 * first and equal times compare as equal.
 */
package com.eldator.notifications.models

import java.util.Date

data class NotificationModel(val id: Long, val message: String, val attachment: String?, val currentTime: Date, val notificationType: Int, val viewType: Int): Comparable<NotificationModel> {
    override fun compareTo(other: NotificationModel): Int {
        return currentTime.compareTo(other.currentTime)
    }
}
