/*
 * Holds one notification row for display, with viewType choosing the row kind. Models compare by
 * currentTime alone, so sorting puts earlier times first.
 */
package com.eldator.generalNotification

import java.util.Date

data class GeneralNotificationModel(
    val id: Long,
    val message: String,
    val attachment: String?,
    val currentTime: Date,
    val viewType: Int
) : Comparable<GeneralNotificationModel> {

    override fun compareTo(other: GeneralNotificationModel): Int {
        return currentTime.compareTo(other.currentTime)
    }
}
