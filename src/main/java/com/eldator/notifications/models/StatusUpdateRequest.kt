/*
 * Describes a status-update payload that names announcements by ID, with delivery and read flags
 * as integers and their timestamps as strings; @Json maps Kotlin property names that differ from
 * the JSON keys.
 */
package com.eldator.notifications.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatusUpdateRequest(

    @Json(name = "fun_name")
    val funName: String,

    @Json(name = "sid")
    val schoolId: String,

    @Json(name = "priannounce_id")
    val priAnnounceId: List<String>,

    @Json(name = "userid")
    val userId: String,

    @Json(name = "is_delivered")
    val isDelivered: Int,

    @Json(name = "delivered_at")
    val deliveredAt: String,

    @Json(name = "is_read")
    val isRead: Int,

    @Json(name = "read_at")
    val readAt: String

)
