/*
 * Models a reply holding a list of notification entries and an integer size, marked so Moshi uses
 * a generated adapter for it.
 */
package com.eldator.notifications.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationsResponse(
    @Json(name = "record")
    val record: List<NotificationDto>,
    @Json(name = "size")
    val size: Int
)
